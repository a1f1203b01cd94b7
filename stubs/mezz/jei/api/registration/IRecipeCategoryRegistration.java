// Stand-in for JEI's IRecipeCategoryRegistration (mezz.jei.api.registration): keeps the categories a plug-in adds.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

public class IRecipeCategoryRegistration {
    private final IJeiHelpers helpers = new IJeiHelpers();
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();

    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }

    /**
     * The categories are only appended to a list, read back through categories(); JEI itself hands
     * added categories to its recipe viewer.
     */
    public void addRecipeCategories(IRecipeCategory<?>... categories) {
        this.categories.addAll(List.of(categories));
    }

    public List<IRecipeCategory<?>> categories() {
        return categories;
    }
}

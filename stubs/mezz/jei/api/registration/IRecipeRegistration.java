// Stand-in for JEI's IRecipeRegistration (mezz.jei.api.registration): keeps the recipes added per recipe type.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.recipe.types.IRecipeType;

public class IRecipeRegistration {
    private final Map<IRecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    /**
     * The recipes are only appended to the list kept for their type; JEI itself adds them to the
     * recipes it shows.
     */
    public <T> void addRecipes(IRecipeType<T> type, List<T> recipes) {
        this.recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(recipes);
    }

    public Map<IRecipeType<?>, List<Object>> recipes() {
        return recipes;
    }
}

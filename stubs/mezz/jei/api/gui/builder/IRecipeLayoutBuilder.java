// Stand-in for JEI's IRecipeLayoutBuilder (mezz.jei.api.gui.builder): keeps the slots a category lays out and the
// slots it links to cycle together.
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;

public class IRecipeLayoutBuilder {
    private final List<IRecipeSlotBuilder> slots = new ArrayList<>();
    private final List<List<IRecipeSlotBuilder>> focusLinks = new ArrayList<>();

    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        IRecipeSlotBuilder slot = new IRecipeSlotBuilder(role, x, y, true);
        slots.add(slot);
        return slot;
    }

    /**
     * Invisible slots are stored at 0,0 with visible false, whereas JEI's builder gives them no
     * position.
     */
    public IRecipeSlotBuilder addInvisibleIngredients(RecipeIngredientRole role) {
        IRecipeSlotBuilder slot = new IRecipeSlotBuilder(role, 0, 0, false);
        slots.add(slot);
        return slot;
    }

    public void createFocusLink(IRecipeSlotBuilder... linked) {
        focusLinks.add(List.of(linked));
    }

    public List<IRecipeSlotBuilder> slots() {
        return slots;
    }

    public List<List<IRecipeSlotBuilder>> focusLinks() {
        return focusLinks;
    }
}

// Stand-in for JEI's IRecipeSlotBuilder (mezz.jei.api.gui.builder): one slot of a recipe layout, keeping its role,
// position, visibility and item stacks.
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

/**
 * JEI's slot builder is an interface with no getters; this class keeps role, position, visibility
 * and stacks for reading back.
 */
public class IRecipeSlotBuilder {
    private final RecipeIngredientRole role;
    private final int x;
    private final int y;
    private final boolean visible;
    private final List<ItemStack> stacks = new ArrayList<>();

    public IRecipeSlotBuilder(RecipeIngredientRole role, int x, int y, boolean visible) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.visible = visible;
    }

    public IRecipeSlotBuilder add(ItemStack stack) {
        stacks.add(stack);
        return this;
    }

    public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
        this.stacks.addAll(stacks);
        return this;
    }

    public RecipeIngredientRole role() {
        return role;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public boolean visible() {
        return visible;
    }

    public List<ItemStack> stacks() {
        return stacks;
    }
}

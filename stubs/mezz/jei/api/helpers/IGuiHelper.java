// Stand-in for JEI's IGuiHelper (mezz.jei.api.helpers): makes the drawables a category uses; each says what it shows.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public class IGuiHelper {
    /** A drawable that only names what it would show. */
    public record Named(String name) implements IDrawable {}

    /** A drawable showing an item stack. */
    public record ItemStackDrawable(ItemStack stack) implements IDrawable {}

    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new ItemStackDrawable(stack);
    }

    public IDrawable getRecipeArrow() {
        return new Named("recipe_arrow");
    }

    public IDrawable getRecipePlusSign() {
        return new Named("recipe_plus_sign");
    }

    public IDrawable getSlotDrawable() {
        return new Named("slot");
    }
}

// Stand-in for JEI's IDrawable (mezz.jei.api.gui.drawable): something a recipe page draws; drawing does nothing here.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IDrawable {
    default void draw(GuiGraphicsExtractor graphics, int x, int y) {}
}

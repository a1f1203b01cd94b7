// Stand-in for Minecraft's InventoryScreen (net.minecraft.client.gui.screens.inventory): only its helper that draws an
// entity in a box, which draws nothing here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
                                                            int scale, float yOffset, float mouseX, float mouseY,
                                                            LivingEntity entity) {
    }
}

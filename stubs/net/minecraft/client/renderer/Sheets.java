// Stand-in for Minecraft's Sheets (net.minecraft.client.renderer): the render type over the item atlas.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

public final class Sheets {
    private static final RenderType TRANSLUCENT_ITEM_SHEET = new RenderType("item_translucent", TextureAtlas.LOCATION_ITEMS);

    private Sheets() {
    }

    public static RenderType translucentItemSheet() {
        return TRANSLUCENT_ITEM_SHEET;
    }
}

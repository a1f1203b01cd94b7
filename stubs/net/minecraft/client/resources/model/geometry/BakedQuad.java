// Stand-in for Minecraft's BakedQuad (net.minecraft.client.resources.model.geometry): a baked face with its sprite and tint index.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record BakedQuad(MaterialInfo materialInfo) {
    /** The sprite a face is painted with, and its tint index (-1 when untinted). */
    public record MaterialInfo(TextureAtlasSprite sprite, int tintIndex) {
        public boolean isTinted() {
            return tintIndex != -1;
        }
    }
}

// Stand-in for Minecraft's AtlasManager (net.minecraft.client.resources.model): the block and item atlases by atlas id.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    /**
     * Only the block and item atlases exist here; the game has more atlases.
     */
    private final Map<Identifier, TextureAtlas> atlases = Map.of(
            AtlasIds.BLOCKS, new TextureAtlas(),
            AtlasIds.ITEMS, new TextureAtlas());

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = atlases.get(id);
        if (atlas == null) {
            throw new IllegalArgumentException("No atlas " + id);
        }
        return atlas;
    }
}

// Stand-in for Minecraft's TextureAtlas (net.minecraft.client.renderer.texture): sprites by id; nothing is stitched, so each spans the whole atlas.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Identifier LOCATION_ITEMS = Identifier.withDefaultNamespace("textures/atlas/items.png");

    private final Map<Identifier, TextureAtlasSprite> sprites = new ConcurrentHashMap<>();

    public TextureAtlasSprite getSprite(Identifier name) {
        return sprites.computeIfAbsent(name, id -> new TextureAtlasSprite(0.0F, 1.0F, 0.0F, 1.0F));
    }
}

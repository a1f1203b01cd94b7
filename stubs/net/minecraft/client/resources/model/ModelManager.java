// Stand-in for Minecraft's ModelManager (net.minecraft.client.resources.model): holds the block state model set; no block models are baked here.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public class ModelManager {
    private final BlockStateModelSet blockStateModelSet = new BlockStateModelSet(Map.of(),
            new BlockStateModel(List.of(), new BakedQuad.MaterialInfo(new TextureAtlasSprite(0.0F, 1.0F, 0.0F, 1.0F), -1)));

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }
}

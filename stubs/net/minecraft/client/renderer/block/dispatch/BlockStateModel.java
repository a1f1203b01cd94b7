// Stand-in for Minecraft's BlockStateModel (net.minecraft.client.renderer.block.dispatch): a block state's parts and particle sprite.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.RandomSource;

public record BlockStateModel(List<BlockStateModelPart> parts, BakedQuad.MaterialInfo particleMaterial) {
    public void collectParts(RandomSource random, List<BlockStateModelPart> output) {
        output.addAll(parts);
    }
}

// Stand-in for Minecraft's BlockStateModelPart (net.minecraft.client.renderer.block.dispatch): one part's quads per face direction.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    List<BakedQuad> getQuads(Direction direction);
}

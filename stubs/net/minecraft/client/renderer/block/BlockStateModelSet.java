// Stand-in for Minecraft's BlockStateModelSet (net.minecraft.client.renderer.block): the models of block states, with the missing model for the rest.
package net.minecraft.client.renderer.block;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockStateModelSet {
    private final Map<BlockState, BlockStateModel> models;
    private final BlockStateModel missing;

    public BlockStateModelSet(Map<BlockState, BlockStateModel> models, BlockStateModel missing) {
        this.models = models;
        this.missing = missing;
    }

    public BlockStateModel get(BlockState state) {
        return models.getOrDefault(state, missing);
    }
}

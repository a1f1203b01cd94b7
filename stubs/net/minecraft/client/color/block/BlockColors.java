// Stand-in for Minecraft's BlockColors (net.minecraft.client.color.block): tint sources per block and tint index.
package net.minecraft.client.color.block;

import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockColors {
    /** No vanilla tints are registered in the stand-in, so this stays empty. */
    private final Map<Block, List<BlockTintSource>> sources = Map.of();

    public @Nullable BlockTintSource getTintSource(BlockState state, int tintIndex) {
        List<BlockTintSource> forBlock = sources.get(state.getBlock());
        return forBlock == null || tintIndex < 0 || tintIndex >= forBlock.size() ? null : forBlock.get(tintIndex);
    }
}

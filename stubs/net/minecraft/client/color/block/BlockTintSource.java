// Stand-in for Minecraft's BlockTintSource (net.minecraft.client.color.block): gives a block state's tint colour.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockTintSource {
    int color(BlockState state);
}

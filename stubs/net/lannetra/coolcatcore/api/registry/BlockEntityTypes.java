// Stand-in for coolcatcore's BlockEntityTypes: makes a BlockEntityType from a factory and its valid blocks.
package net.lannetra.coolcatcore.api.registry;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityTypes {
    private BlockEntityTypes() {}

    public static <T extends BlockEntity> BlockEntityType<T> create(BlockEntityType.BlockEntitySupplier<? extends T> factory, Block... blocks) {
        return new BlockEntityType<>(factory, Set.copyOf(Arrays.asList(blocks)));
    }
}

/*
 * Looks up the pedestal block entity at a position without changing anything, so callers can
 * inspect a placed pedestal.
 */
package net.lannetra.trophypedestals.api;

import java.util.Optional;

import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

/**
 * Read-only helpers for looking at pedestals in the world.
 */
public final class PedestalBlocks {
    private PedestalBlocks() {}

    /** The pedestal at {@code pos}, if there is one. */
    public static Optional<PedestalBlockEntity> pedestalAt(final BlockGetter level, final BlockPos pos) {
        // The typed lookup yields empty both when nothing is there and when the block entity at
        // that position is of another type.
        return level.getBlockEntity(pos, Pedestals.BLOCK_ENTITY.get());
    }
}

// Stand-in for Jade's BlockAccessor (snownee.jade.api): what the player looks at; here its block entity.
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public class BlockAccessor {
    private final @Nullable BlockEntity blockEntity;

    public BlockAccessor(@Nullable BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public @Nullable BlockEntity getBlockEntity() {
        return blockEntity;
    }
}

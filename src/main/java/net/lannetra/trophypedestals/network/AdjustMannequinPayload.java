package net.lannetra.trophypedestals.network;

import java.util.List;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/// Sets a mannequin pedestal's model and pose; the pose must have as many values as the default
/// stand pose.
public record AdjustMannequinPayload(BlockPos pos, boolean playerModel,
                                     List<Float> pose) implements CustomPacketPayload {
    public static final Type<AdjustMannequinPayload> TYPE = new Type<>(TrophyPedestalsMod.id("adjust_mannequin"));

    private static final double REACH = 8.0;

    @Override
    public Type<AdjustMannequinPayload> type() {
        return TYPE;
    }

    /// Applies the model switch and the pose — rejecting the packet when the target is out of
    /// reach, not a mannequin, the player may not adjust it, or the part count is wrong.
    public void apply(ServerPlayer player) {
        if (!player.level().isLoaded(this.pos) || player.distanceToSqr(Vec3.atCenterOf(this.pos)) > REACH * REACH) return;
        if (!(player.level().getBlockEntity(this.pos) instanceof PedestalBlockEntity pedestal)
                || !pedestal.mannequin() || !pedestal.canAdjust(player)) return;
        if (this.pose.size() != PedestalBlockEntity.DEFAULT_STAND_POSE.size()) return;
        pedestal.setMannequinLook(this.playerModel, this.pose);
    }
}

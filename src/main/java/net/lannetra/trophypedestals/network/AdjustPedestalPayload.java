/*
 * Serverbound request carrying the full pedestal screen state. Apply drops the packet unless the
 * position is loaded, within reach, holds a pedestal block entity, and the player passes its
 * adjust check. Each gated group uses a config query that takes whether the pedestal is a trophy,
 * so trophy and non-trophy pedestals can be gated differently. A group whose flag is off leaves
 * the pedestal's current values untouched, since only individual setters are called.
 */
package net.lannetra.trophypedestals.network;

import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/// Carries the pedestal screen's chosen settings for a server-side apply.
public record AdjustPedestalPayload(BlockPos pos, PedestalBlockEntity.TextMode textMode, float scale, float height,
                                    boolean spins, float textHeight,
                                    float yaw, float pitch, float roll, boolean effects,
                                    PedestalBlockEntity.RedstoneMode redstone, boolean sounds,
                                    boolean animates, boolean statue, PedestalBlockEntity.StatuePose statuePose,
                                    String animation, float textScale, boolean crown,
                                    float crownScale, float crownX, float crownY, boolean light,
                                    PedestalBlockEntity.Access access) implements CustomPacketPayload {
    public static final Type<AdjustPedestalPayload> TYPE = new Type<>(TrophyPedestalsMod.id("adjust_pedestal"));

    private static final double REACH = 8.0;

    @Override
    public Type<AdjustPedestalPayload> type() {
        return TYPE;
    }

    /// Overwrites each settings group the config enables, then the ungated toggles. Access is set
    /// last, and only by a player allowed to change it.
    public void apply(ServerPlayer player) {
        // The same 8-block check as the other payloads applies: a squared distance above 64 is
        // rejected.
        if (!player.level().isLoaded(this.pos) || player.distanceToSqr(Vec3.atCenterOf(this.pos)) > REACH * REACH) return;
        if (!(player.level().getBlockEntity(this.pos) instanceof PedestalBlockEntity pedestal)) return;
        if (!pedestal.canAdjust(player)) return;

        // This is computed once so every gate below sees the same trophy state for this packet.
        boolean trophy = pedestal.isTrophy();
        if (TrophyPedestalsConfig.displaySettings(trophy)) {
            pedestal.setScale(this.scale);
            pedestal.setHeight(this.height);
            pedestal.setRotation(this.yaw, this.pitch, this.roll);
            // Crown scale and offsets belong to the display group, while the crown on/off toggle
            // is ungated further down.
            pedestal.setCrownPlacement(this.crownScale, this.crownX, this.crownY);
        }
        // Text mode has its own gate, separate from the text height and scale group.
        if (TrophyPedestalsConfig.textModeSettings(trophy)) pedestal.setTextMode(this.textMode);
        if (TrophyPedestalsConfig.textSettings(trophy)) {
            pedestal.setTextHeight(this.textHeight);
            pedestal.setTextScale(this.textScale);
        }
        if (TrophyPedestalsConfig.poseSettings(trophy)) {
            pedestal.setAnimates(this.animates);
            pedestal.setStatue(this.statue);
            pedestal.setStatuePose(this.statuePose);
            pedestal.setAnimation(this.animation);
        }

        // These six toggles are applied whenever the earlier checks pass, whatever the config
        // says.
        pedestal.setSpins(this.spins);
        pedestal.setEffects(this.effects);
        pedestal.setRedstone(this.redstone);
        pedestal.setSounds(this.sounds);
        pedestal.setCrown(this.crown);
        pedestal.setLight(this.light);

        // Changing access needs a separate permission beyond adjusting. The inequality skips the
        // setter when the value would not change.
        if (pedestal.canChangeAccess(player) && pedestal.access() != this.access) {
            pedestal.setAccess(this.access);
        }
    }
}

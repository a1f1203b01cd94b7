/*
 * Serverbound request that replaces the settings of one occupied trophy cabinet slot. Apply runs a
 * chain of early returns covering slot index, loaded position, reach, block entity type and an
 * empty slot, then builds a whole new settings record. Display, text and pose fields come from the
 * packet only when their config flag is on; otherwise the slot's previous values are carried over.
 * Spin, effects, redstone, sounds, crown and light are taken from the packet unconditionally.
 */
package net.lannetra.trophypedestals.network;

import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.DisplayedTrophySettings;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/// Saves per-display settings onto a trophy cabinet slot; the display, text and pose groups are
/// gated on the global trophy config flags.
public record AdjustDisplayedTrophyPayload(BlockPos pos, int slot, PedestalBlockEntity.TextMode textMode, boolean spins,
                                           float yaw, float pitch, float roll, boolean effects,
                                           PedestalBlockEntity.RedstoneMode redstone, boolean sounds,
                                           boolean animates, boolean statue,
                                           PedestalBlockEntity.StatuePose statuePose, String animation, boolean crown,
                                           boolean light) implements CustomPacketPayload {
    public static final Type<AdjustDisplayedTrophyPayload> TYPE = new Type<>(TrophyPedestalsMod.id("adjust_displayed_trophy"));

    /**
     * Reach limit in blocks. It is compared squared against the squared distance to the block
     * centre, so 8 blocks becomes 64.
     */
    private static final double REACH = 8.0;

    @Override
    public Type<AdjustDisplayedTrophyPayload> type() {
        return TYPE;
    }

    /// Applies the new settings to the cabinet slot named in the packet — rejecting it when the
    /// slot is out of range, out of reach, not a cabinet, or now empty.
    public void apply(ServerPlayer player) {
        // Rejects a bad index before any world access, so item and settings lookups below only
        // ever see 0 to SLOTS minus one.
        if (this.slot < 0 || this.slot >= TrophyCabinetBlockEntity.SLOTS) return;
        // The loaded check runs first so an unloaded position is never read. A player 9 blocks
        // from the centre has a squared distance of 81, which exceeds 64, so the packet is
        // dropped.
        if (!player.level().isLoaded(this.pos) || player.distanceToSqr(Vec3.atCenterOf(this.pos)) > REACH * REACH) return;
        if (!(player.level().getBlockEntity(this.pos) instanceof TrophyCabinetBlockEntity display)) return;
        // An empty slot has no trophy to configure, so the settings are left unchanged.
        if (display.item(this.slot).isEmpty()) return;
        // The previous settings are the fallback for every field whose config group is switched
        // off.
        var prev = display.settings(this.slot);

        var displaySettings = TrophyPedestalsConfig.TROPHY_DISPLAY_SETTINGS.get();
        var textSettings = TrophyPedestalsConfig.TROPHY_TEXT_SETTINGS.get();
        var poseSettings = TrophyPedestalsConfig.TROPHY_POSE_SETTINGS.get();

        // The three flags are read once above, so all fields in a group share the same decision.
        // For example, with pose settings off, animates, statue, pose and animation all keep their
        // old values.
        var settings = new DisplayedTrophySettings(
                textSettings ? this.textMode : prev.textMode(),
                this.spins,
                displaySettings ? this.yaw : prev.yaw(),
                displaySettings ? this.pitch : prev.pitch(),
                displaySettings ? this.roll : prev.roll(),
                this.effects,
                this.redstone,
                this.sounds,
                poseSettings ? this.animates : prev.animates(),
                poseSettings ? this.statue : prev.statue(),
                poseSettings ? this.statuePose : prev.statuePose(),
                poseSettings ? this.animation : prev.animation(),
                crown,
                light
        );
        display.setSettings(this.slot, settings);
    }
}

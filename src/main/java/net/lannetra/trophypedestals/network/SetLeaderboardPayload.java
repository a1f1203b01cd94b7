package net.lannetra.trophypedestals.network;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.Leaderboards;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/// Binds a base pedestal to a leaderboard, spending one crest to claim it; the pedestal must be
/// empty, a player who may not adjust it cannot rebind a bound board, and the leader is shown
/// immediately.
public record SetLeaderboardPayload(BlockPos pos, Identifier board) implements CustomPacketPayload {
    public static final Type<SetLeaderboardPayload> TYPE = new Type<>(TrophyPedestalsMod.id("set_leaderboard"));

    private static final double REACH = 8.0;

    @Override
    public Type<SetLeaderboardPayload> type() {
        return TYPE;
    }

    /// Validates, spends one crest off the holding hand on a first claim, sets the board, shows the
    /// leader, and confirms with a click and a message.
    public void apply(ServerPlayer player) {
        if (!player.level().isLoaded(this.pos) || player.distanceToSqr(Vec3.atCenterOf(this.pos)) > REACH * REACH) return;
        if (!(player.level().getBlockEntity(this.pos) instanceof PedestalBlockEntity pedestal)) return;
        if (pedestal.isTrophy() || !pedestal.display().isEmpty() || pedestal.mannequin() || pedestal.glass()) return;

        var board = Leaderboards.Board.byName(this.board.toString());
        if (board == null) return;

        // First claim spends a crest off the holding hand; changing a leaderboard already set on
        // the pedestal is free, but only for players who may adjust it.
        if (pedestal.leaderboard() == null) {
            var hand = player.getMainHandItem().is(Pedestals.LEADERBOARD_CREST.get()) ? InteractionHand.MAIN_HAND
                    : player.getOffhandItem().is(Pedestals.LEADERBOARD_CREST.get()) ? InteractionHand.OFF_HAND : null;
            if (hand == null) return;
            player.getItemInHand(hand).consume(1, player);
        } else if (!pedestal.canAdjust(player)) {
            return;
        }

        pedestal.setLeaderboard(board);
        Leaderboards.show(pedestal, Leaderboards.leader(player.level().getServer(), board));
        player.sendOverlayMessage(Component.translatable("trophypedestals.leaderboard.set", board.title()));
        player.level().playSound(null, this.pos, SoundEvents.ITEM_FRAME_ROTATE_ITEM, SoundSource.BLOCKS, 1f, 1f);
    }
}

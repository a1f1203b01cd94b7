package net.lannetra.trophypedestals.network;

import java.util.List;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/// Carries a leaderboard pedestal's screen state — its current board plus every board's leader and
/// value.
public record OpenLeaderboardPayload(BlockPos pos, String current, List<Status> boards) implements CustomPacketPayload {
    /// One board's standing: key, leader's name, and value.
    public record Status(Identifier board, String leader, int value) {}

    public static final Type<OpenLeaderboardPayload> TYPE = new Type<>(TrophyPedestalsMod.id("open_leaderboard"));

    @Override
    public Type<OpenLeaderboardPayload> type() {
        return TYPE;
    }
}

/*
 * Decides whether two players share a team by asking a replaceable Source for each player's team
 * id and comparing the strings. The active source sits in one static field that defaults to
 * VANILLA, and setSource swaps it for every later sameTeam call.
 */
package net.lannetra.trophypedestals.api;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

/**
 * The "does this player share my team?" check, behind an interface an addon
 * can swap out. The default reads vanilla scoreboard teams.
 */
public final class PedestalTeams {
    /** Where teams come from. */
    public interface Source {
        /**
         * The team {@code player} belongs to, as a stable id, or {@code null}.
         */
        @Nullable String teamOf(ServerPlayer player);

        /** {@code player}'s team id; by default only online players are found. */
        default @Nullable String teamOf(final MinecraftServer server, final UUID player) {
            // Offline players aren't in the player list, so the default returns null for them.
            final ServerPlayer online = server.getPlayerList().getPlayer(player);
            return online == null ? null : teamOf(online);
        }
    }

    /** Vanilla scoreboard teams; the default {@link Source}. */
    public static final Source VANILLA = player -> {
        final PlayerTeam team = player.getTeam();
        // A scoreboard team named red yields "vanilla:red".
        return team == null ? null : "vanilla:" + team.getName();
    };

    /**
     * The field is volatile so that a source swapped on one thread is seen by sameTeam on others.
     */
    private static volatile Source source = VANILLA;

    private PedestalTeams() {}

    /** Swaps where teams come from. */
    public static void setSource(final Source teams) {
        source = teams;
    }

    /** Whether {@code other} sits on {@code player}'s team under the active {@linkplain #setSource source}. */
    public static boolean sameTeam(final ServerPlayer player, final UUID other) {
        final String team = source.teamOf(player);
        // A teamless player shares a team with no one, not even another teamless player.
        if (team == null) return false;
        final String theirs = source.teamOf(player.level().getServer(), other);
        // equals tolerates a null theirs, so an offline or teamless other player fails the match.
        return team.equals(theirs);
    }
}

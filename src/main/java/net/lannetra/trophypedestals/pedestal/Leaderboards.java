/*
 * Works out who leads each leaderboard, a board being any registered custom statistic. The leader
 * is the highest value among online players, read live, and away players, whose counts are cached
 * in static maps. Pedestals ask for their board in `tick`, which records when the board was last
 * shown. The server-tick handler then recounts only boards shown recently. Away players' stats are
 * read from disk once per server session on the first count, and join/leave events keep that cache
 * current. Stopping the server clears everything so the next session reads again.
 */
package net.lannetra.trophypedestals.pedestal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;

import net.lannetra.coolcatcore.api.event.v2.common.PlayerEvents;
import net.lannetra.coolcatcore.api.event.v2.common.ServerLifecycleEvents;
import net.lannetra.coolcatcore.api.event.v2.common.ServerTickEvents;
import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.network.OpenLeaderboardPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * The scores a leaderboard trophy shows. Online players are counted live; the
 * statistics of players who are away are read from the world's stats files, or
 * kept as they were when the player left.
 */
public final class Leaderboards {
    /** Re-counts the boards being shown this often, in ticks. */
    private static final int UPDATE = 20;
    /** How long a board that no pedestal shows anymore keeps being updated, in ticks. */
    private static final int ACTIVE_FOR = 100;

    /** A leaderboard — whatever number Minecraft already keeps track of. */
    public record Board(Identifier id) implements StringRepresentable {
        /** The mob kills board. */
        public static final Board MOB_KILLS = new Board(Stats.MOB_KILLS);

        /** The boards that have their own title in the language file, rather than "top X". */
        private static final Map<Identifier, String> TITLED = Map.of(
            Stats.MOB_KILLS, "mob_kills",
            Stats.PLAYER_KILLS, "player_kills",
            Stats.DEATHS, "deaths",
            Stats.WALK_ONE_CM, "distance_walked",
            Stats.PLAY_TIME, "play_time",
            Stats.FISH_CAUGHT, "fish_caught",
            Stats.JUMP, "jumps",
            Stats.DAMAGE_DEALT, "damage_dealt"
        );

        /** The statistic this board is about. */
        public Stat<Identifier> stat() {
            // A null registry result falls back to the board's own id, so a board always maps to
            // some custom stat.
            Identifier registered = BuiltInRegistries.CUSTOM_STAT.getValue(id);   // the registered value, if there is one
            return Stats.CUSTOM.get(registered != null ? registered : id);
        }

        /** The board's title: its own, or "top (statistic)" for any of them. */
        public Component title() {
            // For example, Stats.DEATHS maps to "deaths" and gets the key
            // "trophypedestals.leaderboard.deaths". An untitled statistic instead gets the "top"
            // key with the stat's own translated name as its argument.
            String titled = TITLED.get(id);
            return titled != null
                ? Component.translatable("trophypedestals.leaderboard." + titled)
                : Component.translatable("trophypedestals.leaderboard.top",
                    Component.translatable("stat." + id.toLanguageKey()));
        }

        /** The score, formatted the way the statistic is. */
        public Component format(int value) {
            return Component.literal(stat().format(value));
        }

        @Override
        public String getSerializedName() {
            return id.toString();
        }

        /** @return the board a name refers to — a titled one, or any statistic — if there is one */
        @Nullable
        public static Board byName(String name) {
            // Title keys are checked first, so "deaths" resolves to the deaths statistic even
            // though it isn't an identifier. The titles are distinct, so at most one entry can
            // match.
            for (Map.Entry<Identifier, String> titled : TITLED.entrySet()) {
                if (titled.getValue().equals(name)) {
                    return new Board(titled.getKey());
                }
            }
            // Anything else must parse as an identifier and be a registered custom statistic,
            // otherwise null is returned.
            Identifier id = Identifier.tryParse(name);
            return id != null && BuiltInRegistries.CUSTOM_STAT.containsKey(id) ? new Board(id) : null;
        }

        /** Every board there is — every custom statistic, in the picker's order. */
        public static List<Board> all() {
            // Sorting by the negated "is titled" flag puts titled boards first, because false
            // orders before true. Within each group, boards are in alphabetical order of their
            // full identifier.
            return BuiltInRegistries.CUSTOM_STAT.keySet().stream()
                .sorted(Comparator.<Identifier, Boolean>comparing(id -> !TITLED.containsKey(id)) // the titled ones first
                    .thenComparing(Identifier::toString))
                .map(Board::new)
                .toList();
        }
    }

    /** The top of one board. */
    public record Leader(String name, int value) {
    }

    /** The statistics of each away player */
    private static final Map<UUID, Map<Identifier, Integer>> OFFLINE = new HashMap<>();
    /** The name of each of those players */
    private static final Map<UUID, String> NAMES = new HashMap<>();
    /** The best away player per board, cached until the away players change */
    private static final Map<Board, Optional<Leader>> OFFLINE_BEST = new HashMap<>();
    /** What each shown board says right now */
    private static final Map<Board, Leader> LEADERS = new HashMap<>();
    /**
     * The server tick at which each board was last shown by some pedestal. A board stays here, and
     * keeps being recounted in the background, until it goes unshown for more than ACTIVE_FOR
     * ticks.
     */
    private static final Map<Board, Integer> SHOWN_AT = new HashMap<>();
    /**
     * True once the away players' stats have been read this session. The join and leave handlers
     * do nothing until then.
     */
    private static boolean loaded;

    private Leaderboards() {
    }

    public static void init() {
        // Background recounting runs at the end of every server tick, but `update` itself acts
        // only on every UPDATE-th tick.
        ServerTickEvents.END.register(Leaderboards::update);

        PlayerEvents.LEAVE.register(player -> {
            if (!loaded) {
                return;     // the away players haven't been read yet; they will be with this one among them
            }
            // The leaving player's current counts are cached as an away player. The cached best
            // per board is dropped, since it may now change.
            OFFLINE.put(player.getUUID(), counts(player.getStats()));
            NAMES.put(player.getUUID(), player.getName().getString());
            OFFLINE_BEST.clear();
        });

        PlayerEvents.JOIN.register(player -> {
            if (!loaded) {
                return;
            }
            // A returning player is counted live again, so their cached counts are removed. The
            // per-board cache is only cleared if they were actually in it.
            if (OFFLINE.remove(player.getUUID()) != null) {
                OFFLINE_BEST.clear();
            }
        });

        ServerLifecycleEvents.STOPPED.register(server -> {
            // These maps are static and outlive a single server, so they are emptied here.
            // Resetting `loaded` makes the next session re-read the stats folder.
            OFFLINE.clear();
            NAMES.clear();
            OFFLINE_BEST.clear();
            LEADERS.clear();
            SHOWN_AT.clear();
            loaded = false;
        });
    }

    /** Keeps a leaderboard pedestal's display up to date. Pedestals are spread over the
     *  update interval by their position, so they don't all do it in the same tick. */
    public static void tick(Level level, BlockPos pos, PedestalBlockEntity pedestal) {
        Board board = pedestal.leaderboard();
        // With UPDATE at 20, a pedestal runs only when game time plus its packed position is a
        // multiple of 20. For example, position value 7 runs at game time 1013, 1033 and so on,
        // which spreads pedestals across the interval.
        if (board == null || (level.getGameTime() + pos.asLong()) % UPDATE != 0 || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        int now = serverLevel.getServer().getTickCount();
        // A board is fresh if no pedestal has shown it yet, or its last showing was over
        // ACTIVE_FOR ticks ago. For example, last shown at 200 and now 320 gives 120 > 100. Such a
        // board has dropped out of the background recount, so it is counted right away. Otherwise
        // the value from the last background update is reused.
        boolean fresh = !SHOWN_AT.containsKey(board) || now - SHOWN_AT.get(board) > ACTIVE_FOR;
        SHOWN_AT.put(board, now);       // showing it again
        if (fresh) {
            LEADERS.put(board, leader(serverLevel.getServer(), board));
        }
        // LEADERS may hold null for a board with no leader; `show` treats that as an empty name
        // and a value of 0.
        show(pedestal, LEADERS.get(board));
    }

    /**
     * Opens the menu to pick a leaderboard, with each board's current leader.
     */
    public static void openPicker(ServerPlayer player, BlockPos pos, PedestalBlockEntity pedestal) {
        MinecraftServer server = player.level().getServer();
        List<OpenLeaderboardPayload.Status> boards = new ArrayList<>();
        for (Board board : Board.all()) {
            // The menu never reads LEADERS, so even boards no pedestal shows get a current leader.
            // The cost is one full count per registered statistic.
            Leader leader = leader(server, board);      // every board is counted afresh for the menu
            boards.add(new OpenLeaderboardPayload.Status(
                board.id(), leader == null ? "" : leader.name(), leader == null ? 0 : leader.value()));
        }
        // An empty string marks a pedestal with no board picked yet.
        String current = pedestal.leaderboard() == null ? "" : pedestal.leaderboard().getSerializedName();
        Network.sendToPlayer(player, new OpenLeaderboardPayload(pos, current, boards));
    }

    /** Shows this board's top player on a pedestal, if it isn't shown already. */
    public static void show(PedestalBlockEntity pedestal, @Nullable Leader leader) {
        String name = leader == null ? "" : leader.name();
        int value = leader == null ? 0 : leader.value();
        // The pedestal is only updated when the name or the value actually differs from what it
        // already shows.
        if (!name.equals(pedestal.leaderName()) || value != pedestal.leaderValue()) {
            pedestal.setLeader(name, value);
        }
    }

    // ---- Up to date, in the background -----------------------------------------------------------

    private static void update(MinecraftServer server) {
        int now = server.getTickCount();
        // Nothing is done between intervals, or when no pedestal has shown a board recently.
        if (now % UPDATE != 0 || SHOWN_AT.isEmpty()) {
            return;
        }

        // Boards unshown for more than ACTIVE_FOR ticks are dropped first, so only boards still on
        // display are recounted.
        SHOWN_AT.entrySet().removeIf(entry -> now - entry.getValue() > ACTIVE_FOR);
        for (Board board : SHOWN_AT.keySet()) {
            LEADERS.put(board, leader(server, board));
        }
    }

    // ---- The number itself --------------------------------------------------------------

    /**
     * The player with the highest count of a board, or {@code null} if nobody has one.
     *
     * <p>Players who are online are counted live from their {@linkplain ServerStatsCounter
     * statistics}. Players who are away count by what's kept for them here.
     */
    @Nullable
    public static Leader leader(MinecraftServer server, Board board) {
        // The stats folder is read on the first call of each session. Later calls return
        // immediately.
        loadOffline(server);
        // The away players' best is cached per board until a join, a leave or a reload clears the
        // cache. Online players are always read live on top of it.
        Leader best = OFFLINE_BEST.computeIfAbsent(board, Leaderboards::bestOffline).orElse(null);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            int value = player.getStats().getValue(board.stat());
            // An online player must strictly beat the current best, so a tie keeps the away player
            // or the online player found earlier. Zero values never lead.
            if (value > 0 && (best == null || value > best.value())) {
                best = new Leader(player.getName().getString(), value);
            }
        }
        return best;
    }

    /** The custom statistics of a counter that aren't zero */
    private static Map<Identifier, Integer> counts(ServerStatsCounter stats) {
        Map<Identifier, Integer> counts = new HashMap<>();
        // Only non-zero values are stored, which keeps each away player's map small. A missing key
        // reads as 0 in `bestOffline`.
        for (Identifier id : BuiltInRegistries.CUSTOM_STAT) {
            int value = stats.getValue(Stats.CUSTOM.get(id));
            if (value > 0) {
                counts.put(id, value);
            }
        }
        return counts;
    }

    /** The best away player at a board. */
    private static Optional<Leader> bestOffline(Board board) {
        UUID best = null;
        // Starting at 0 with a strict comparison means a player with 0 never wins, and the first
        // player found keeps a tie.
        int most = 0;
        for (Map.Entry<UUID, Map<Identifier, Integer>> entry : OFFLINE.entrySet()) {
            int value = entry.getValue().getOrDefault(board.id(), 0);
            if (value > most) {
                most = value;
                best = entry.getKey();
            }
        }
        // A winner with no stored name yields an empty Optional, so the board shows no away leader
        // at all.
        String name = best == null ? "" : NAMES.getOrDefault(best, "");
        return name.isEmpty() ? Optional.empty() : Optional.of(new Leader(name, most));
    }

    /**
     * Reads the away players' statistics from the world's stats folder, once per
     * session. Online players are skipped, since they're counted live.
     */
    private static void loadOffline(MinecraftServer server) {
        if (loaded) {
            return;
        }
        // The flag is set before reading, so a failed or partial read is not retried during this
        // session.
        loaded = true;

        Path folder = server.getWorldPath(LevelResource.PLAYER_STATS_DIR);
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                // Stats files are expected to be named "<uuid>.json". The UUID is the file name
                // with the ".json" suffix removed.
                files.filter(file -> file.getFileName().toString().endsWith(".json")).forEach(file -> {
                    String name = file.getFileName().toString();
                    UUID id;
                    try {
                        id = UUID.fromString(name.substring(0, name.length() - ".json".length()));
                    } catch (IllegalArgumentException unknown) {
                        return;     // not named after a player
                    }
                    if (server.getPlayerList().getPlayer(id) != null) {
                        return;     // online — counted live
                    }
                    // The display name comes from the server's name-to-id cache. Players it
                    // doesn't know are skipped.
                    String known = server.services().nameToIdCache().get(id)
                        .map(NameAndId::name).orElse("");
                    if (known.isEmpty()) {
                        return;     // no known name to show
                    }
                    // A ServerStatsCounter is built from the file to read its values, and only the
                    // non-zero custom stats are kept.
                    OFFLINE.put(id, counts(new ServerStatsCounter(server, file)));
                    NAMES.put(id, known);
                });
            } catch (IOException e) {
                TrophyPedestalsMod.LOGGER.warn("Couldn't read the players' statistics for the leaderboards", e);
            }
        }
        // Any per-board bests computed before this read are discarded, since the away players may
        // have changed.
        OFFLINE_BEST.clear();
    }
}

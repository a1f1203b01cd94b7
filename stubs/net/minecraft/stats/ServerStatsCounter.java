// Stand-in for Minecraft's ServerStatsCounter (net.minecraft.stats): a player's statistic values, read from and saved
// to a stats file ({"stats": {"<stat type>": {"<value>": n}}}) as the world's stats/<uuid>.json holds them.
package net.minecraft.stats;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike Minecraft's counter, this stub runs no data fixer over the file it reads, writes no
 * DataVersion key when saving, and keeps no set of changed statistics to send to the player;
 * setValue here only stores the number.
 */
public class ServerStatsCounter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerStatsCounter.class);

    private final Path file;
    private final Map<Stat<?>, Integer> values = new LinkedHashMap<>();

    public ServerStatsCounter(MinecraftServer server, Path file) {
        this.file = file;
        if (Files.isRegularFile(file)) {
            try {
                read(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read statistics file {}", file, e);
            }
        }
    }

    private void read(JsonObject json) {
        JsonObject stats = json.getAsJsonObject("stats");
        if (stats == null) return;
        for (String typeName : stats.keySet()) {
            StatType<?> type = BuiltInRegistries.STAT_TYPE.getOptional(Identifier.tryParse(typeName)).orElse(null);
            if (type == null) {
                LOGGER.warn("Invalid statistic type in {}: Don't know what {} is", file, typeName);
                continue;
            }
            JsonObject counts = stats.getAsJsonObject(typeName);
            for (String valueName : counts.keySet()) {
                Stat<?> stat = stat(type, Identifier.tryParse(valueName));
                if (stat == null) {
                    LOGGER.warn("Invalid statistic in {}: Don't know what {} is", file, valueName);
                } else {
                    values.put(stat, counts.get(valueName).getAsInt());
                }
            }
        }
    }

    private static <T> Stat<T> stat(StatType<T> type, Identifier id) {
        T value = type.getRegistry().getOptional(id).orElse(null);
        return value == null ? null : type.get(value);
    }

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public <T> int getValue(StatType<T> type, T value) {
        return getValue(type.get(value));
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }

    public void save() {
        JsonObject stats = new JsonObject();
        values.forEach((stat, value) -> put(stats, stat, value));
        JsonObject json = new JsonObject();
        json.add("stats", stats);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <T> void put(JsonObject stats, Stat<T> stat, int value) {
        String type = BuiltInRegistries.STAT_TYPE.getKey(stat.getType()).toString();
        if (!stats.has(type)) stats.add(type, new JsonObject());
        stats.getAsJsonObject(type).addProperty(stat.getType().getRegistry().getKey(stat.getValue()).toString(), value);
    }
}

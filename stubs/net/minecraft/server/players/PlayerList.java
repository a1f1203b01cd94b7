// Stand-in for Minecraft's PlayerList (net.minecraft.server.players): the players online, found by UUID or name, and
// the operators' permission levels. A player leaving has its statistics saved.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PermissionSet> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        server.services().nameToIdCache().add(player.nameAndId());
    }

    public void remove(ServerPlayer player) {
        player.getStats().save();
        players.remove(player);
    }

    public void op(NameAndId player, int level) {
        ops.put(player.id(), new PermissionSet(level));
    }

    public PermissionSet permissions(NameAndId player) {
        return ops.getOrDefault(player.id(), PermissionSet.NONE);
    }
}

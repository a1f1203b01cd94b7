// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level): a player on the server, with its game mode,
// statistics (from the world's stats/<uuid>.json), advancements, operator permissions, team and messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerPlayer extends Player implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerPlayer.class);

    private final MinecraftServer server;
    private final ServerStatsCounter stats;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private GameType gameMode = GameType.SURVIVAL;
    private final java.util.List<Component> chat = new java.util.ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.stats = new ServerStatsCounter(server,
                server.getWorldPath(LevelResource.PLAYER_STATS_DIR).resolve(profile.id() + ".json"));
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public NameAndId nameAndId() {
        return new NameAndId(getUUID(), getGameProfile().name());
    }

    /** Changes the game mode; answers whether it changed. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    @Override
    protected GameType gameMode() {
        return gameMode;
    }

    @Override
    public PermissionSet permissions() {
        return server.getProfilePermissions(nameAndId());
    }

    public @Nullable PlayerTeam getTeam() {
        return server.getScoreboard().getPlayersTeam(getGameProfile().name());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level(), permissions(), getGameProfile().name(), server, this);
    }

    /** Chat for the player; the stand-in has no client to show it, so it is kept (see chat()) and logged. */
    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
        LOGGER.info("[to {}] {}", getGameProfile().name(), message.getString());
    }

    /** The messages shown to the player above the hotbar, oldest first. */
    private final java.util.List<Component> overlayMessages = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The chat messages the player has been sent, oldest first. */
    public java.util.List<Component> chat() {
        return chat;
    }

    @Override
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
        LOGGER.info("[to {}, above the hotbar] {}", getGameProfile().name(), message.getString());
    }

    public java.util.List<Component> overlayMessages() {
        return overlayMessages;
    }
}

// Stand-in for Minecraft's MinecraftServer (net.minecraft.server): a world folder, the data resources (class path
// plus pack folders), one overworld level, the players, commands, advancements and scoreboard, and a tick count
// that tick() advances. Constructed, it loads the data (advancements, tags, reload listeners); a host joins players
// and calls tick(), and /reload reads the data again.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.lannetra.coolcatcore.api.registry.ReloadListeners;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final Path worldFolder;
    private ResourceManager resources;
    private final Services services;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerLevel overworld;
    private int tickCount;

    public MinecraftServer(Path worldFolder, List<Path> packFolders) {
        Bootstrap.bootStrap();
        this.worldFolder = worldFolder;
        this.resources = new ResourceManager(packFolders);
        this.services = new Services(new UserNameToIdResolver(worldFolder.resolve("usercache.json")));
        this.overworld = new ServerLevel(this, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        loadData();
    }

    /** The pack folders under the world's datapacks/, by name. */
    public static List<Path> packFolders(Path worldFolder) {
        Path folder = worldFolder.resolve(LevelResource.DATAPACK_DIR.getId());
        if (!Files.isDirectory(folder)) return List.of();
        try (Stream<Path> packs = Files.list(folder)) {
            return packs.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** As /reload does: the packs are read again, new ones in the world's datapacks/ included, then the advancements, the tags and the mods' reload listeners. */
    public void reloadResources() {
        resources = new ResourceManager(packFolders(worldFolder));
        loadData();
    }

    /** The data of the resources: advancements, then the tags, then the mods' reload listeners. */
    private void loadData() {
        advancements.reload(resources);
        BuiltInRegistries.REGISTRY.forEach(registry -> TagLoader.loadAndBind(resources, registry));
        ReloadListeners.reloadServer(resources);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ResourceManager getResourceManager() {
        return resources;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId());
    }

    public Services services() {
        return services;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public PermissionSet getProfilePermissions(NameAndId player) {
        return playerList.permissions(player);
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: the count goes up, then the level (block entities, entities) and the players tick. */
    public void tick() {
        tickCount++;
        overworld.tick();
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) player.tick();
    }

    /** Stops: every player leaves (their statistics saved). */
    public void stopServer() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
    }

    /** The console as a command source, at full permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld, new PermissionSet(4), "Server", this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }
}

// Stand-in for NeoForge's part in starting a mod, and no more: it constructs each @Mod class found beside a
// META-INF/neoforge.mods.toml on the class path with its ModContainer, lets the mods send their inter-mod messages,
// starts a server stand-in (server configs loaded, the world's data packs read, tags bound, commands registered,
// reload listeners run, players joined, a few ticks), runs console commands through the dispatcher, prints their
// feedback and stops the server.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import net.lannetra.coolcatcore.api.config.Config;
import net.lannetra.coolcatcore.api.config.ConfigScope;
import net.lannetra.coolcatcore.api.event.v2.common.CommandEvents;
import net.lannetra.coolcatcore.api.event.v2.common.PlayerEvents;
import net.lannetra.coolcatcore.api.event.v2.common.ServerLifecycleEvents;
import net.lannetra.coolcatcore.api.event.v2.common.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;

public final class Launcher {
    private static boolean loaded;

    private Launcher() {
    }

    /** Usage: Launcher [--world DIR] [--player NAME]... [console command]...; without a command, the console's lines until "stop". */
    public static void main(String[] args) throws IOException {
        Path world = null;
        List<String> players = new ArrayList<>();
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = Path.of(args[++i]);
                case "--player" -> players.add(args[++i]);
                default -> commands.add(args[i]);
            }
        }
        loadMods();
        MinecraftServer server = startServer(world != null ? world : Files.createTempDirectory("world"), players);
        // With no command given, the console's lines are read as a dedicated server reads them, until "stop".
        Iterable<String> lines = commands.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().takeWhile(line -> !line.equals("stop"))::iterator
                : commands;
        for (String command : lines) {
            System.out.println("> " + command);
            runCommand(server, command).forEach(System.out::println);
        }
        stopServer(server);
    }

    /** Constructs each mod's @Mod class with its ModContainer, once, then posts InterModEnqueueEvent on each mod's bus. */
    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        List<ModContainer> containers = new ArrayList<>();
        for (Class<?> type : modClasses()) {
            ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value());
            try {
                type.getConstructor(ModContainer.class).newInstance(container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct " + type.getName(), e);
            }
            containers.add(container);
        }
        containers.forEach(container -> container.getEventBus().post(new InterModEnqueueEvent()));
    }

    /** The classes annotated @Mod in every class path root that holds a META-INF/neoforge.mods.toml. */
    private static List<Class<?>> modClasses() {
        ClassLoader loader = Launcher.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Path toml = url.getProtocol().equals("jar")
                        ? jar(url).getPath("META-INF/neoforge.mods.toml")
                        : Path.of(url.toURI());
                Path root = toml.getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                        Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                        if (type.isAnnotationPresent(Mod.class)) found.add(type);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Failed to find the mods", e);
        }
        return found;
    }

    private static FileSystem jar(URL url) throws IOException, URISyntaxException {
        try {
            return FileSystems.newFileSystem(url.toURI(), Map.of());
        } catch (java.nio.file.FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(url.toURI());
        }
    }

    /**
     * Starts a server on the world folder: the server configs read from its serverconfig/, its datapacks/ folders
     * read beside the mods' own data, tags bound, commands registered, reload listeners run, players joined, three ticks.
     */
    public static MinecraftServer startServer(Path world, List<String> players) {
        Config.loadAll(ConfigScope.SERVER, world.resolve("serverconfig"));
        MinecraftServer server = new MinecraftServer(world, MinecraftServer.packFolders(world));
        CommandEvents.REGISTER.invoker().onRegister(server.getCommands().getDispatcher(), new CommandBuildContext(),
                Commands.CommandSelection.DEDICATED);
        players.forEach(name -> join(server, name));
        for (int i = 0; i < 3; i++) tick(server);
        return server;
    }

    /** Joins an offline-mode player by name. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        server.getPlayerList().placeNewPlayer(player);
        PlayerEvents.JOIN.invoker().onJoin(player);
        return player;
    }

    /** One server tick, with the end-of-tick events of each player and of the server. */
    public static void tick(MinecraftServer server) {
        server.tick();
        List.copyOf(server.getPlayerList().getPlayers()).forEach(player -> PlayerEvents.END_TICK.invoker().onEndTick(player));
        ServerTickEvents.END.invoker().onEndTick(server);
    }

    /** Runs a line as the server console would; returns its feedback and errors as text. */
    public static List<String> runCommand(MinecraftServer server, String line) {
        List<String> feedback = new ArrayList<>();
        CommandSourceStack console = new CommandSourceStack(message -> feedback.add(message.getString()), Vec3.ZERO,
                server.overworld(), new PermissionSet(4), "Server", server, null);
        server.getCommands().performPrefixedCommand(console, line);
        return feedback;
    }

    /** Players leave, the server stops and its stop event fires. */
    public static void stopServer(MinecraftServer server) {
        List.copyOf(server.getPlayerList().getPlayers()).forEach(player -> PlayerEvents.LEAVE.invoker().onLeave(player));
        server.stopServer();
        ServerLifecycleEvents.STOPPED.invoker().onStopped(server);
    }
}

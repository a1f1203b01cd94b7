package net.lannetra.trophypedestals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.Launcher;

/** Starts the mod once per test run as the NeoForge stand-in's launcher does, on a client, with game tests enabled. */
public final class TestServer {
    private static MinecraftServer server;
    private static int joined;

    private TestServer() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            System.setProperty("coolcatcore.client", "true");
            System.setProperty("coolcatcore.gametest", "true");
            Launcher.loadMods();
            try {
                server = Launcher.startServer(Files.createTempDirectory("world"), List.of());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** A new player, joined to the server. */
    public static synchronized ServerPlayer player() {
        return Launcher.join(server(), "Player" + ++joined);
    }
}

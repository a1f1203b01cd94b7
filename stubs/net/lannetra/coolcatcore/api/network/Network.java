// Stand-in for coolcatcore's Network: handlers are kept per payload class and payloads are handed
// to the other side's handler in this process. The host connects the one in-process client's
// player; serverbound payloads come from it, and clientbound ones reach it (others have no client here).
package net.lannetra.coolcatcore.api.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class Network {
    private static final Map<Class<?>, Handler<?>> CLIENTBOUND = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Handler<?>> SERVERBOUND = new ConcurrentHashMap<>();
    private static volatile ServerPlayer clientPlayer;

    private Network() {}

    public static <P extends CustomPacketPayload> void registerClientbound(Class<P> type, Handler<P> handler) {
        CLIENTBOUND.put(type, handler);
    }

    public static <P extends CustomPacketPayload> void registerServerbound(Class<P> type, Handler<P> handler) {
        SERVERBOUND.put(type, handler);
    }

    /** Called by the host: the player whose client runs in this process, or null for none. */
    public static void connectClient(ServerPlayer player) {
        clientPlayer = player;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = clientPlayer;
        if (sender == null) throw new IllegalStateException("No client is connected to send " + payload);
        deliver(SERVERBOUND, payload, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player != null && player == clientPlayer) deliver(CLIENTBOUND, payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <P extends CustomPacketPayload> void deliver(Map<Class<?>, Handler<?>> handlers, P payload, Player player) {
        Handler<P> handler = (Handler<P>) handlers.get(payload.getClass());
        if (handler == null) throw new IllegalStateException("No handler for " + payload.getClass().getName());
        handler.handle(payload, new Context(player));
    }

    @FunctionalInterface
    public interface Handler<P extends CustomPacketPayload> {
        void handle(P payload, Context context);
    }

    public static final class Context {
        private final Player player;

        Context(Player player) {
            this.player = player;
        }

        /** The sending player on the server side, the receiving one on the client side. */
        public Player getPlayer() {
            return this.player;
        }

        /** Runs the task on the server thread; in this one-process stand-in, right away. */
        public void queue(Runnable task) {
            task.run();
        }
    }
}

// Stand-in for coolcatcore's ServerTickEvents: END, fired by the host after each server tick.
package net.lannetra.coolcatcore.api.event.v2.common;

import net.lannetra.coolcatcore.api.event.v2.core.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<End> END = Event.create(listeners -> server -> listeners.forEach(l -> l.onEndTick(server)));

    private ServerTickEvents() {}

    @FunctionalInterface
    public interface End {
        void onEndTick(MinecraftServer server);
    }
}

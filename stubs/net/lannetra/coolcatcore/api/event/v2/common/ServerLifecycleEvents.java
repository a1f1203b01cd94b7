// Stand-in for coolcatcore's ServerLifecycleEvents: STOPPED, fired by the host once the server has stopped.
package net.lannetra.coolcatcore.api.event.v2.common;

import net.lannetra.coolcatcore.api.event.v2.core.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<Stopped> STOPPED = Event.create(listeners -> server -> listeners.forEach(l -> l.onStopped(server)));

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface Stopped {
        void onStopped(MinecraftServer server);
    }
}

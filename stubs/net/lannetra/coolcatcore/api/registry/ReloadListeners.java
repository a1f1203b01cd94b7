// Stand-in for coolcatcore's ReloadListeners: keeps the server's data reload listeners by id; the
// host runs them all over the data resources on server start and on each reload.
package net.lannetra.coolcatcore.api.registry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ReloadListeners {
    private static final Map<Identifier, PreparableReloadListener> SERVER = Collections.synchronizedMap(new LinkedHashMap<>());

    private ReloadListeners() {}

    public static void registerServer(Identifier id, PreparableReloadListener listener) {
        if (SERVER.putIfAbsent(id, listener) != null) throw new IllegalStateException("Duplicate reload listener " + id);
    }

    /** Called by the host: runs every server listener, in registration order, over the resources. */
    public static void reloadServer(ResourceManager resources) {
        for (PreparableReloadListener listener : List.copyOf(SERVER.values())) listener.reload(resources);
    }
}

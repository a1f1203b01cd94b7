// Stand-in for coolcatcanvas's WorldVfx (net.lannetra.coolcatcanvas.api.client.vfx): keeps the world VFX passes registered by id.
package net.lannetra.coolcatcanvas.api.client.vfx;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

public final class WorldVfx {
    private static final Map<Identifier, Consumer<VfxFrame>> PASSES = new LinkedHashMap<>();

    private WorldVfx() {
    }

    public static void register(Identifier id, Consumer<VfxFrame> pass) {
        if (PASSES.putIfAbsent(id, pass) != null) {
            throw new IllegalStateException("World VFX pass " + id + " is already registered");
        }
    }

    /** The registered passes, for the host to run each frame. */
    public static Map<Identifier, Consumer<VfxFrame>> passes() {
        return Collections.unmodifiableMap(PASSES);
    }
}

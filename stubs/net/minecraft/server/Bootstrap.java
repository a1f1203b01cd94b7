// Stand-in for Minecraft's Bootstrap (net.minecraft.server): fills the built-in registries this side owns (entity
// types, stat types and custom statistics) before a server looks anything up.
package net.minecraft.server;

import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityTypes;

public final class Bootstrap {
    private static volatile boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Reading a field runs each class's registering static initialiser.
        if (EntityTypes.ZOMBIE == null || Stats.CUSTOM == null) throw new IllegalStateException("Registries failed to fill");
    }
}

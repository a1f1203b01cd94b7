// Stand-in for coolcatcanvas's WorldParticles (net.lannetra.coolcatcanvas.api.client.vfx): spawning world particles;
// nothing is drawn, each spawn is kept for the host to read back.
package net.lannetra.coolcatcanvas.api.client.vfx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WorldParticles {
    /** One spawned particle: its spec, position and motion. */
    public record Spawned(ParticleSpec spec, double x, double y, double z, double dx, double dy, double dz) {
    }

    private static final List<Spawned> SPAWNED = new CopyOnWriteArrayList<>();

    private WorldParticles() {
    }

    public static void spawn(ParticleSpec spec, double x, double y, double z, double dx, double dy, double dz) {
        SPAWNED.add(new Spawned(spec, x, y, z, dx, dy, dz));
    }

    /** Every particle spawned so far, for the host. */
    public static List<Spawned> spawned() {
        return SPAWNED;
    }
}

// Stand-in for coolcatcanvas's WorldParticles (net.lannetra.coolcatcanvas.api.client.vfx): spawning world particles; nothing spawns.
package net.lannetra.coolcatcanvas.api.client.vfx;

public final class WorldParticles {
    private WorldParticles() {
    }

    public static void spawn(ParticleSpec spec, double x, double y, double z, double dx, double dy, double dz) {
    }
}

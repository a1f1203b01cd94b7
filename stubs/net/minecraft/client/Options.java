// Stand-in for Minecraft's Options (net.minecraft.client): the game options the mod reads, at their defaults.
package net.minecraft.client;

import net.minecraft.server.level.ParticleStatus;

public final class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }
}

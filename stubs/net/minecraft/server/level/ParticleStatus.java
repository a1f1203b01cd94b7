// Stand-in for Minecraft's ParticleStatus (net.minecraft.server.level): the particles option's levels.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL,
    DECREASED,
    MINIMAL
}

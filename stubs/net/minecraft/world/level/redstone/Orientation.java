// Stand-in for Minecraft's Orientation (net.minecraft.world.level.redstone): the direction of a redstone
// update; the level passes none.
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {}
}

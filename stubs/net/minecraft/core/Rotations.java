// Stand-in for Minecraft's Rotations (net.minecraft.core): three angles in degrees, as an armour stand's pose.
package net.minecraft.core;

public record Rotations(float x, float y, float z) {
}

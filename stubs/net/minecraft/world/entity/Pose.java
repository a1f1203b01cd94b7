// Stand-in for Minecraft's Pose (net.minecraft.world.entity): the body poses an entity can take.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    CROUCHING
}

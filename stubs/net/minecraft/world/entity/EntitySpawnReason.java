// Stand-in for Minecraft's EntitySpawnReason (net.minecraft.world.entity): why an entity is being made.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    LOAD,
    COMMAND
}

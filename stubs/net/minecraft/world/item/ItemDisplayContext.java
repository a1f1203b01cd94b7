// Stand-in for Minecraft's ItemDisplayContext (net.minecraft.world.item): how an item is being shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    GROUND
}

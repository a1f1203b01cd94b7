// Stand-in for Minecraft's InteractionHand (net.minecraft.world): which hand acts.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}

// Stand-in for Minecraft's InputWithModifiers (net.minecraft.client.input): an input event carrying the modifier keys held.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int SHIFT = 1;

    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & SHIFT) != 0;
    }
}

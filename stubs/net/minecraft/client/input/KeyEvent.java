// Stand-in for Minecraft's KeyEvent (net.minecraft.client.input): a key press with its GLFW key code and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
}

// Stand-in for Minecraft's CharacterEvent (net.minecraft.client.input): one typed character, as a code point.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}

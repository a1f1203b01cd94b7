// Stand-in for Minecraft's AnimationDefinition (net.minecraft.client.animation): a keyframe animation's length and looping flag.
package net.minecraft.client.animation;

public record AnimationDefinition(float lengthInSeconds, boolean looping) {
}

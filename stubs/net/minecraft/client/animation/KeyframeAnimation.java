// Stand-in for Minecraft's KeyframeAnimation (net.minecraft.client.animation): a definition baked for one model.
package net.minecraft.client.animation;

public final class KeyframeAnimation {
    private final AnimationDefinition definition;

    public KeyframeAnimation(AnimationDefinition definition) {
        this.definition = definition;
    }
}

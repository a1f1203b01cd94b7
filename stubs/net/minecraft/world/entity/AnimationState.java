// Stand-in for Minecraft's AnimationState (net.minecraft.world.entity): whether a keyframe animation runs, and since
// which tick.
package net.minecraft.world.entity;

public class AnimationState {
    private int startTick = -1;

    public void start(int tick) {
        startTick = tick;
    }

    public void stop() {
        startTick = -1;
    }
}

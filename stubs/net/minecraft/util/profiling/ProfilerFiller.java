// Stand-in for Minecraft's ProfilerFiller (net.minecraft.util.profiling): a profiler; the stand-in records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };

    default void push(String name) {
    }

    default void pop() {
    }
}

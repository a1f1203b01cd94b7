// Stand-in for Minecraft's SimplePreparableReloadListener (net.minecraft.server.packs.resources): a reload in two
// steps, prepare (reads the resources) then apply (uses what was read).
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager resources, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resources, ProfilerFiller profiler);

    @Override
    public final void reload(ResourceManager resources) {
        apply(prepare(resources, ProfilerFiller.EMPTY), resources, ProfilerFiller.EMPTY);
    }
}

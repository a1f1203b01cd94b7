// Stand-in for Minecraft's PreparableReloadListener (net.minecraft.server.packs.resources): something rebuilt from
// the data resources when they (re)load; the stand-in reloads in one go on the calling thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resources);
}

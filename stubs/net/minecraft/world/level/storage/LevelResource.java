// Stand-in for Minecraft's LevelResource (net.minecraft.world.level.storage): a folder or file inside a world save.
package net.minecraft.world.level.storage;

public final class LevelResource {
    public static final LevelResource PLAYER_STATS_DIR = new LevelResource("stats");
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}

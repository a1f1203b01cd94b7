// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level): the server's level, knowing its server, its
// damage sources and the entities added to it (ticked with the level).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DamageSources damageSources = new DamageSources();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, RegistryAccess registries) {
        super(false, registries);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        for (Entity entity : List.copyOf(entities)) entity.tick();
    }
}

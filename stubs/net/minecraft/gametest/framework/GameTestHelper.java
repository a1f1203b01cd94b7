// Stand-in for Minecraft's GameTestHelper (net.minecraft.gametest.framework): a game test's view of its level, with
// positions relative to the test's origin, mock players, spawning and assertions.
package net.minecraft.gametest.framework;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private static final AtomicInteger MOCK_PLAYERS = new AtomicInteger();

    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    /** A new creative-mode player with its own UUID, joined to the server and standing at the test's origin. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(level.getServer(), level,
                new GameProfile(UUID.randomUUID(), "test-mock-player-" + MOCK_PLAYERS.incrementAndGet()));
        player.setGameMode(GameType.CREATIVE);
        player.setPos(Vec3.atBottomCenterOf(origin));
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    public <E extends Entity> E spawn(EntityType<E> type, int x, int y, int z) {
        E entity = type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) throw assertionException("Couldn't make a " + EntityType.getKey(type));
        entity.setPos(Vec3.atBottomCenterOf(absolutePos(new BlockPos(x, y, z))));
        level.addFreshEntity(entity);
        return entity;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw assertionException(message);
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) throw assertionException(message);
    }

    public GameTestAssertException assertionException(String message) {
        return new GameTestAssertException(message);
    }

    /**
     * Only sets the flag hasSucceeded reads; Minecraft's helper reports the running test as
     * passed.
     */
    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }
}

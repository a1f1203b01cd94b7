/*
 * Stamps each drawn mob with a fresh id from a shared atomic counter that counts down, starting at
 * -1,000,001.
 */
package net.lannetra.trophypedestals.client;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

/**
 * Gives drawn mobs their own unique negative entity ids.
 */
public final class DrawnMobs {
    private static final AtomicInteger NEXT = new AtomicInteger(-1_000_000);

    private DrawnMobs() {}

    public static <T extends Entity> T numbered(T mob) {
        mob.setId(NEXT.decrementAndGet());
        return mob;
    }
}

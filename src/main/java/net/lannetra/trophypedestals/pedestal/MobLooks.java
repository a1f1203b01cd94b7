/*
 * Captures a mob's saved entity data as its trophy's "look" and loads it back onto a displayed mob
 * later. `capture` serializes the living mob, strips the keys listed in NOT_LOOK, and keeps the
 * result only while it fits in MAX_BYTES. `apply` strips the same keys again from a copy and loads
 * what remains onto the entity. An empty tag means no look was kept, and both methods treat it
 * that way.
 */
package net.lannetra.trophypedestals.pedestal;

import java.util.Set;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * A mob's look kept for its trophy: the mob's saved data, less the keys in
 * {@link #NOT_LOOK} that describe its state rather than how it looks.
 */
public final class MobLooks {
    /** Past this size, a trophy keeps no look and its mob shows as it spawns. */
    public static final int MAX_BYTES = 16 * 1024;

    /** The saved keys that aren't part of the mob's look. */
    private static final Set<String> NOT_LOOK = Set.of(
        // Where it is and how it moves
        "Air", "CustomNameVisible", "Fire", "Glowing", "HasVisualFire", "Invulnerable",
        "Motion", "NoGravity", "OnGround", "Passengers", "PortalCooldown",
        "Pos", "Rotation", "Silent", "Tags", "TicksFrozen", "UUID",
        "data",
        "fall_distance",
        // Health, combat and effects
        "AbsorptionAmount", "Brain", "DeathTime", "FallFlying", "Health", "HurtByTimestamp",
        "HurtTime", "active_effects", "attributes", "current_explosion_impact_pos",
        "current_impulse_context_reset_grace_time", "last_hurt_by_mob", "last_hurt_by_player",
        "last_hurt_by_player_memory_time", "locator_bar_icon", "ticks_since_last_hurt_by_mob",
        // Loot, AI and home
        "CanPickUpLoot", "DeathLootTable", "DeathLootTableSeed", "NoAI", "PersistenceRequired",
        "drop_chances", "home_pos", "home_radius",
        // Breeding and taming
        "AgeLocked", "ForcedAge", "InLove", "LoveCause", "Owner",
        "Bred", "EatingHaystack", "Temper", "Inventory",
        // Anger and villager state
        "AngerTime", "AngryAt", "anger_end_time", "angry_at", "AssignProfessionWhenSpawned",
        "FoodLevel", "Gossips", "LastGossipDecay", "LastRestock", "Offers", "RestocksToday", "Xp");

    private MobLooks() {
    }

    /** {@code mob}'s look, or empty if it can't be kept or is too big. */
    public static CompoundTag capture(LivingEntity mob) {
        try {
            // Problems found while saving are discarded rather than reported. The registry access
            // is what lets registry-backed values be written.
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, mob.registryAccess());
            mob.saveWithoutId(output);
            CompoundTag look = output.buildResult();
            // Stripping happens before the size check, so only the look-related data counts toward
            // MAX_BYTES.
            NOT_LOOK.forEach(look::remove);
            if (look.sizeInBytes() <= MAX_BYTES) {
                return look;
            }
            TrophyPedestalsMod.LOGGER.debug("{}'s look is too big for its trophy ({} bytes); it shows as it spawns",
                mob.getType(), look.sizeInBytes());
        } catch (RuntimeException e) {
            TrophyPedestalsMod.LOGGER.debug("Couldn't keep {}'s look for its trophy", mob.getType(), e);
        }
        // Both an oversized look and a failed save end here with an empty tag, which `apply`
        // skips, leaving the mob as it spawns.
        return new CompoundTag();
    }

    /** Loads a kept look onto a displayed mob, leaving out the keys that aren't part of it. */
    public static void apply(Entity mob, CompoundTag look, HolderLookup.Provider registries) {
        // An empty look means nothing was kept, so the mob is left untouched.
        if (look.isEmpty()) {
            return;
        }
        try {
            // The keys are stripped from a copy, so the kept look itself is left as it is
            CompoundTag shown = look.copy();
            NOT_LOOK.forEach(shown::remove);
            // Any runtime failure while loading is logged at debug level and swallowed. The mob
            // may then show only part of the look, or none of it.
            mob.load(TagValueInput.create(ProblemReporter.DISCARDING, registries, shown));
        } catch (RuntimeException e) {
            TrophyPedestalsMod.LOGGER.debug("Couldn't show {}'s look on its trophy", mob.getType(), e);
        }
    }
}

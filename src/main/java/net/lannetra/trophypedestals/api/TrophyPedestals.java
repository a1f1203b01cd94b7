/*
 * Builds trophy item stacks, hands them to players and reads trophy data back out of stacks. The
 * short create and createMob forms fill in the default pedestal, the current wall-clock time and a
 * rarity picked by the kind or the mob. They then call the full forms, which hand off to Pedestals
 * and MobTrophies. A stack carries a pedestal record or a mob trophy record as a data component,
 * and rarity checks them in that order.
 */
package net.lannetra.trophypedestals.api;

import java.util.List;

import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.PedestalRecord.Unlocker;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Mint trophies for players.
 */
public final class TrophyPedestals {
    private TrophyPedestals() {
    }

    /**
     * The default pedestal block trophies are made of.
     */
    public static PedestalBlock defaultPedestal() {
        // The block is resolved from Pedestals.DEFAULT on each call rather than stored.
        return Pedestals.DEFAULT.get();
    }

    /**
     * The pedestal block with {@code id}, or {@code null} when unknown.
     */
    public static @Nullable PedestalBlock pedestal(final Identifier id) {
        return Pedestals.pedestal(id);
    }

    /**
     * A trophy on the default pedestal, unlocked now, rarity chosen by the kind itself.
     *
     * @param kind    the {@linkplain TrophyKinds#register kind}
     * @param subject the kind's own id for the subject
     * @param by      whoever earned it
     * @param name    what the trophy calls the subject
     */
    public static ItemStack create(final Identifier kind, final Identifier subject, final Unlocker by, final String name) {
        // System.currentTimeMillis stamps the trophy at the moment of this call.
        // TrophyKinds.rarity gives COMMON for an unregistered kind.
        return create(defaultPedestal(), kind, subject, by, name, System.currentTimeMillis(), TrophyKinds.rarity(kind, subject));
    }

    /**
     * A trophy on a custom {@code pedestal}.
     *
     * @param kind     the {@linkplain TrophyKinds#register kind}
     * @param subject  the kind's own id for the subject
     * @param by       whoever earned it
     * @param name     what the trophy calls the subject
     * @param at       when, as epoch millis
     * @param rarity   how special it is
     */
    public static ItemStack create(final PedestalBlock pedestal, final Identifier kind, final Identifier subject, final Unlocker by, final String name, final long at, final PedestalRarity rarity) {
        // The rarity is passed whole here, whereas the mob forms pass only its id.
        return Pedestals.trophy(pedestal, kind, subject, by, name, at, rarity);
    }

    /**
     * Hands {@code player} freshly-earned trophies.
     */
    public static void give(final ServerPlayer player, final List<ItemStack> trophies) {
        Pedestals.give(player, trophies);
    }

    /**
     * A trophy of a slain living entity on the default pedestal, slain now, rarity chosen by the mob.
     *
     * @param mob    the slain entity
     * @param slayer whoever slew it
     */
    public static ItemStack createMob(final LivingEntity mob, final String slayer) {
        // Uses Pedestals.DEFAULT directly, the same block that defaultPedestal returns.
        return createMob(Pedestals.DEFAULT.get(), mob, slayer, System.currentTimeMillis(), MobTrophies.rarity(mob));
    }

    /**
     * A living-entity trophy on {@code pedestal}.
     *
     * @param pedestal the pedestal block
     * @param mob      the slain entity
     * @param slayer   whoever slew it
     * @param at       epoch millis at the death
     * @param rarity   how special it is
     */
    public static ItemStack createMob(final PedestalBlock pedestal, final LivingEntity mob, final String slayer, final long at, final PedestalRarity rarity) {
        // Only rarity.id() is handed on. Reading it back through rarity(stack) goes through
        // PedestalRarities.get, which gives COMMON if that id is no longer registered.
        return MobTrophies.trophy(pedestal, mob, slayer, at, rarity.id());
    }

    /**
     * A living-entity trophy made from an entity type and a saved look rather
     * than a live entity.
     *
     * @param pedestal the pedestal block
     * @param type     what was slain
     * @param look     the entity's saved look
     * @param slayer   whoever slew it
     * @param at       epoch millis at the death
     * @param rarity   how special it is
     */
    public static ItemStack createMob(final PedestalBlock pedestal, final EntityType<?> type, final CompoundTag look, final String slayer, final long at, final PedestalRarity rarity) {
        return MobTrophies.trophy(pedestal, type, look, slayer, at, rarity.id());
    }

    /**
     * The mob trophy record of {@code stack}, if it has one.
     */
    public static @Nullable MobTrophyRecord mobRecord(final ItemStack stack) {
        // stack.get returns null when the stack lacks this component, which is how stacks that
        // aren't mob trophies are told apart.
        return stack.get(Pedestals.MOB_TROPHY.get());
    }

    /**
     * How special {@code stack} is. Mob trophies whose rarity is
     * {@link PedestalRarities#NONE} and stacks that aren't trophies at all
     * return {@code null}.
     */
    public static @Nullable PedestalRarity rarity(final ItemStack stack) {
        final PedestalRecord record = record(stack);
        // A pedestal record wins when present. Its id is not checked against NONE, so NONE here
        // maps to COMMON through get unless a rarity is registered under it.
        if (record != null) return PedestalRarities.get(record.rarity());

        final MobTrophyRecord mob = mobRecord(stack);
        // For a mob record, NONE yields null while any other unregistered id yields COMMON. A
        // stack with neither record yields null.
        return mob == null || PedestalRarities.isNone(mob.rarity()) ? null : PedestalRarities.get(mob.rarity());
    }

    /**
     * The pedestal record of {@code stack}, when it's a trophy.
     */
    public static @Nullable PedestalRecord record(final ItemStack stack) {
        return stack.get(Pedestals.RECORD.get());
    }
}

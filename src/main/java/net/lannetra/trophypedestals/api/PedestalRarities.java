/*
 * Keeps a process-wide registry of rarities keyed by id, seeded with five built-in tiers ranked 1
 * to 5 that register themselves as the class initializes. register adds entries and rejects
 * duplicate ids, while find, get and all read them back; get substitutes COMMON for unknown ids
 * and all orders by rank. parse and ID_CODEC turn text into ids, filling in the trophypedestals
 * namespace when the text has no colon. NONE has no built-in rarity behind it, so get(NONE) yields
 * COMMON unless something registers under that id.
 */
package net.lannetra.trophypedestals.api;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/**
 * Every rarity known at runtime: the built-ins plus anything an addon passes
 * to {@link #register}. An id nothing is registered under falls back to
 * {@link #COMMON} in {@link #get}.
 */
public final class PedestalRarities {
    /**
     * This field is declared before the built-in constants because their static initializers call
     * register, which needs the map to exist. Moving it below them would fail class initialization
     * with a NullPointerException. LinkedHashMap keeps registration order, and the synchronized
     * wrapper makes single calls such as putIfAbsent and get atomic.
     */
    private static final Map<Identifier, PedestalRarity> RARITIES = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Rank 1: rings, a faint flare, a spiral and rare glints. */
    public static final PedestalRarity COMMON = register(PedestalRarity.builder(TrophyPedestalsMod.id("common"), 1, 0xB8BEC6, 0xE8ECF0)
            .rings(3, 36).flare(1.05F, 0.3F, 0.5F).spiral(2, 0.5F).glints(1 / 60F)
            .build());

    /** Rank 2: a brighter flare and a placement sound. */
    public static final PedestalRarity UNCOMMON = register(PedestalRarity.builder(TrophyPedestalsMod.id("uncommon"), 2, 0x5BD46E, 0xC6F7B4)
            .rings(3, 32).flare(1.3F, 0.55F, 0.7F).spiral(2, 0.67F).glints(1 / 28F)
            .placeSound(SoundEvents.AMETHYST_BLOCK_CHIME.location(), 1.0F, 1.2F)
            .build());

    /** Rank 3: adds an orbiter, a halo and an ambient sound. */
    public static final PedestalRarity RARE = register(PedestalRarity.builder(TrophyPedestalsMod.id("rare"), 3, 0x4A9DFF, 0xB4DCFF)
            .rings(4, 29).flare(1.6F, 0.8F, 0.9F).spiral(2, 0.85F).glints(1 / 14F)
            .orbiters(1).halos(1, 0.46F)
            .placeSound(SoundEvents.NOTE_BLOCK_CHIME.value().location(), 0.8F, 1.4F)
            .ambientSound(SoundEvents.AMETHYST_BLOCK_CHIME.location(), 0.4F, 1.5F, 240)
            .build());

    /** Rank 4: a pulsing, doubled flare, two halos and shimmer. */
    public static final PedestalRarity EPIC = register(PedestalRarity.builder(TrophyPedestalsMod.id("epic"), 4, 0xB25CFF, 0xFF8BEA)
            .rings(5, 26).flare(1.85F, 1.0F, 1.1F).flarePulse(0.1F).secondFlare()
            .spiral(3, 0.75F).glints(1 / 9F)
            .orbiters(2).halos(2, 0.6F).shimmer()
            .placeSound(SoundEvents.ENCHANTMENT_TABLE_USE.location(), 1.0F, 1.1F)
            .ambientSound(SoundEvents.AMETHYST_BLOCK_RESONATE.location(), 0.5F, 1.2F, 180)
            .build());

    /** Rank 5: a crown of shards, a beam and a burst on placement. */
    public static final PedestalRarity LEGENDARY = register(PedestalRarity.builder(TrophyPedestalsMod.id("legendary"), 5, 0xFFB52E, 0xFFF4B0)
            .rings(6, 22).flare(2.15F, 1.0F, 1.3F).flarePulse(0.14F).secondFlare()
            .spiral(3, 1.0F).glints(1 / 5F)
            .orbiters(3).crown(8).beam(3.0F).shimmer()
            .burst(70)
            .placeSound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE.location(), 0.7F, 1.0F)
            .ambientSound(SoundEvents.BEACON_AMBIENT.location(), 0.5F, 1.3F, 90)
            .build());

    /** "trophypedestals:none": marks a mob trophy that has no rarity. */
    public static final Identifier NONE = TrophyPedestalsMod.id("none");

    /** Rarity ids as strings; text that doesn't parse is an error. */
    public static final Codec<Identifier> ID_CODEC = Codec.STRING.comapFlatMap(text -> {
        // Bare names decode with the default namespace, so "epic" becomes trophypedestals:epic.
        // Encoding always writes the full id back.
        final Identifier id = parse(text);
        return id == null ? DataResult.error(() -> "Not a rarity id: " + text) : DataResult.success(id);
    }, Identifier::toString);

    private PedestalRarities() {}

    /**
     * Adds a rarity; fails if its id is already registered.
     */
    public static PedestalRarity register(final PedestalRarity rarity) {
        // putIfAbsent checks and inserts in one locked step, so two threads registering the same
        // id can't both succeed. The first entry is kept, and the second caller gets the
        // exception. A duplicate among the built-in constants would therefore fail class
        // initialization.
        if (RARITIES.putIfAbsent(rarity.id(), rarity) != null) {
            throw new IllegalStateException("Pedestal rarity " + rarity.id() + " is already registered");
        }
        return rarity;
    }

    /** Whether {@code id} is {@link #NONE}. */
    public static boolean isNone(final Identifier id) {
        return NONE.equals(id);
    }

    /** The rarity registered under {@code id}, if any. */
    public static @Nullable PedestalRarity find(final Identifier id) {
        return RARITIES.get(id);
    }

    /** The rarity registered under {@code id}, or {@link #COMMON} when unknown. */
    public static PedestalRarity get(final Identifier id) {
        final PedestalRarity rarity = RARITIES.get(id);
        // Unlike find, this never returns null: an unregistered id such as mymod:missing quietly
        // becomes COMMON.
        return rarity == null ? COMMON : rarity;
    }

    /** Every registered rarity, rarest last. */
    public static List<PedestalRarity> all() {
        // Iterating a synchronized map's views requires holding the map's own lock by hand, or a
        // concurrent register could break the stream. The sort is stable, so rarities that share a
        // rank stay in registration order. toList returns an unmodifiable snapshot.
        synchronized (RARITIES) {
            return RARITIES.values().stream().sorted(Comparator.comparingInt(PedestalRarity::rank)).toList();
        }
    }

    /** Parses a rarity id, defaulting the namespace for bare names. */
    public static @Nullable Identifier parse(final String text) {
        // A colon anywhere sends the text to tryParse, so "mymod:mythic" stays as written while
        // "mythic" becomes trophypedestals:mythic. Text with characters that are invalid in an id
        // yields null on either path.
        return text.indexOf(':') < 0
                ? Identifier.tryBuild("trophypedestals", text)
                : Identifier.tryParse(text);
    }
}

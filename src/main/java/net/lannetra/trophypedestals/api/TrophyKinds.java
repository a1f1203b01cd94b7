/*
 * Maps kind ids to TrophyKind callbacks and turns a PedestalRecord into its displayed name, color,
 * icon and rarity. Each lookup falls back in a fixed order: first the record's own title or icon
 * where it has one, then the registered kind, then a plain default. Both maps are concurrent, so
 * registration and lookups can overlap across threads.
 */
package net.lannetra.trophypedestals.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The trophy kinds addons contribute: how each turns a subject into
 * something to show.
 */
public final class TrophyKinds {
    private static final Map<Identifier, TrophyKind> KINDS = new ConcurrentHashMap<>();

    /**
     * Icon stacks of trophies that carry their own icon id, cached by item id.
     */
    private static final Map<Identifier, ItemStack> ICONS = new ConcurrentHashMap<>();

    private TrophyKinds() {
    }

    /**
     * Registers {@code kind} under {@code id}.
     */
    public static void register(final Identifier id, final TrophyKind kind) {
        // Registering the same id again replaces the first kind without error, unlike
        // PedestalRarities.register.
        KINDS.put(id, kind);
    }

    /**
     * The kind registered under {@code kind}, if any.
     */
    public static @Nullable TrophyKind get(final Identifier kind) {
        return KINDS.get(kind);
    }

    /**
     * The trophy's title if it has one, else its kind's name, else the subject id.
     */
    public static Component name(final PedestalRecord record, final boolean client) {
        // A title always wins, even when the kind is unregistered.
        if (record.title().isPresent()) return record.title().get();

        final TrophyKind kind = get(record.kind());
        // With no kind registered, the raw subject id is shown as literal text, e.g. mymod:dragon.
        return kind == null ? Component.literal(record.subject().toString()) : kind.name(record.subject(), client);
    }

    /**
     * The RGB color to draw {@code record}'s trophy in.
     */
    public static int color(final PedestalRecord record, final boolean client) {
        final TrophyKind kind = get(record.kind());
        return kind == null ? 0xFFFFFF : kind.color(record.subject(), client);
    }

    /**
     * What to show for {@code record}; {@link ItemStack#EMPTY} when unknown.
     */
    public static ItemStack icon(final PedestalRecord record, final boolean client) {
        // An icon id on the record bypasses the kind entirely. The cached stack is the same
        // instance for every record with that id, so a caller that changes it changes it for all
        // later calls.
        if (record.icon().isPresent()) {
            // An unknown item id is cached as EMPTY, so it isn't looked up again.
            return ICONS.computeIfAbsent(record.icon().get(), id -> BuiltInRegistries.ITEM.getOptional(id).map(ItemStack::new).orElse(ItemStack.EMPTY));
        }

        final TrophyKind kind = get(record.kind());
        return kind == null ? ItemStack.EMPTY : kind.icon(record.subject(), client);
    }

    /**
     * How rare the {@code subject} of {@code kind} is; the registered kind's
     * say-so, with anything unknown taking {@link PedestalRarities#COMMON}.
     */
    public static PedestalRarity rarity(final Identifier kind, final Identifier subject) {
        final TrophyKind found = get(kind);
        final PedestalRarity rarity = found == null ? null : found.rarity(subject);
        // An unregistered kind and a kind that returns null both end at COMMON, so this never
        // returns null.
        return rarity == null ? PedestalRarities.COMMON : rarity;
    }
}

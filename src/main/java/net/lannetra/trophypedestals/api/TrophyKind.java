/*
 * Defines the callbacks a trophy kind supplies, which TrophyKinds calls with a record's subject
 * and the client flag it was given.
 */
package net.lannetra.trophypedestals.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * What a trophy is of, as far as pedestals care: the name it displays, the
 * color it draws in, the icon it appears as, and how special it is. Register
 * one per {@linkplain TrophyKinds#register kind}.
 */
public interface TrophyKind {
    /** What the subject is called. */
    Component name(Identifier subject, boolean client);

    /** An RGB color for a trophy of {@code subject}; defaults to white. */
    default int color(Identifier subject, boolean client) {
        // This matches the white that TrophyKinds.color uses when no kind is registered.
        return 0xFFFFFF;
    }

    /** What the player sees. May be {@linkplain ItemStack#EMPTY empty}. */
    ItemStack icon(Identifier subject, boolean client);

    /**
     * How rare the {@code subject} is. {@code null} (the default) falls back
     * to {@link PedestalRarities#COMMON} in {@link TrophyKinds#rarity}.
     */
    default @Nullable PedestalRarity rarity(Identifier subject) {
        // Returning null sends the subject to COMMON, not to NONE.
        return null;
    }
}

/*
 * Keeps a client registry that maps a rarity id to its PedestalEffect, held in a concurrent map.
 * register stores an effect for an id only once and throws if the id already has one. of looks up
 * a rarity by its id and returns null when no effect has been registered for it.
 */
package net.lannetra.trophypedestals.api.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lannetra.trophypedestals.api.PedestalRarity;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class PedestalEffects {
    private static final Map<Identifier, PedestalEffect> EFFECTS = new ConcurrentHashMap<>();

    private PedestalEffects() {}

    public static void register(Identifier rarity, PedestalEffect effect) {
        if (EFFECTS.putIfAbsent(rarity, effect) != null) {
            throw new IllegalStateException("Pedestal rarity " + rarity + " already has an effect");
        }
    }

    public @Nullable static PedestalEffect of(PedestalRarity rarity) {
        return EFFECTS.get(rarity.id());
    }
}

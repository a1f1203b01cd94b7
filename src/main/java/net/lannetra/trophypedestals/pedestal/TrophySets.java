/*
 * Detects trophy sets across a cabinet and its partner. complete reads the entity type from all
 * 2×SLOTS slots, rejects empty slots and repeated types, then takes the first entity tag accepted
 * by isSet that contains every type. isSet and name both read the tag id; name turns the path
 * after sets/ into a translation key.
 */
package net.lannetra.trophypedestals.pedestal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Detection of trophy sets: a cabinet and its partner holding distinct mob
 * trophies that all belong to an entity-type tag under
 * {@code trophypedestals:sets/}.
 */
public final class TrophySets {
    private TrophySets() {}

    /**
     * The set tag the cabinet and its partner complete, or {@code null} when
     * there is no partner, a slot holds no mob trophy, a mob repeats or no set
     * tag contains all the mobs.
     */
    @Nullable
    public static TagKey<EntityType<?>> complete(Level level, TrophyCabinetBlockEntity cabinet) {
        BlockPos other = TrophyCabinetBlock.partner(cabinet.getBlockPos(), cabinet.getBlockState());
        // The partner position comes from TrophyCabinetBlock.partner. If no cabinet entity stands
        // there, no set is reported.
        if (!(level.getBlockEntity(other) instanceof TrophyCabinetBlockEntity partner)) return null;
        List<EntityType<?>> mobs = new ArrayList<>();
        for (TrophyCabinetBlockEntity half : List.of(cabinet, partner)) {
            for (int slot = 0; slot < TrophyCabinetBlockEntity.SLOTS; slot++) {
                ItemStack item = half.item(slot);
                MobTrophyRecord record = item.get(Pedestals.MOB_TROPHY.get());
                EntityType<?> type = record == null ? null : record.type();
                // Any slot without a mob-trophy record or type ends the check at once, so every
                // slot in both halves must be filled.
                if (type == null) return null;
                mobs.add(type);
            }
        }
        Set<EntityType<?>> distinct = new HashSet<>(mobs);
        // For example, four trophies that include two zombies give 3 distinct types against 4
        // entries, so the result is null.
        if (distinct.size() != mobs.size()) return null;
        // When several set tags contain all the mobs, the result is whichever one the registry's
        // tag stream yields first.
        return BuiltInRegistries.ENTITY_TYPE.getTags()
                .map(HolderSet.Named::key)
                .filter(TrophySets::isSet)
                .filter(tag -> mobs.stream().allMatch(type -> type.builtInRegistryHolder().is(tag)))
                .findFirst()
                .orElse(null);
    }

    /** Whether {@code tag} marks a trophy set. */
    public static boolean isSet(TagKey<EntityType<?>> tag) {
        Identifier id = tag.location();
        // For example, trophypedestals:sets/nether passes, while minecraft:sets/nether and
        // trophypedestals:set_nether do not.
        return id.getNamespace().equals("trophypedestals") && id.getPath().startsWith("sets/");
    }

    /** The display name of a trophy set, translatable under {@code trophypedestals.set.<name>}. */
    public static Component name(TagKey<EntityType<?>> set) {
        // Expects a tag that passes isSet. For example, sets/nether/bosses gives the key
        // trophypedestals.set.nether.bosses with the fallback "nether/bosses set".
        String name = set.location().getPath().substring("sets/".length());
        return Component.translatableWithFallback("trophypedestals.set." + name.replace('/', '.'),
                name + " set");
    }
}

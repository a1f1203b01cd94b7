// Stand-in for Minecraft's SpawnEggItem (net.minecraft.world.item): the spawn egg of an entity type.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_TYPE = new IdentityHashMap<>();

    public SpawnEggItem(EntityType<?> type, Item.Properties properties) {
        super(properties);
        BY_TYPE.put(type, this);
    }

    public static Optional<Holder<Item>> byId(EntityType<?> type) {
        Objects.requireNonNull(Items.AIR, "vanilla items, the spawn eggs among them");
        return Optional.ofNullable(BY_TYPE.get(type)).map(Item::builtInRegistryHolder);
    }
}

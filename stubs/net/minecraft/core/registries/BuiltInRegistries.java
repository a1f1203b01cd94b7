// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries): the game's registries, empty until
// the hosts and the mod register into them. REGISTRY lists every registry by its key's id.
package net.minecraft.core.registries;

import java.util.Optional;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.StatType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(Registries.ROOT);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = make(Registries.ITEM, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, "pig");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, null);
    public static final Registry<StatType<?>> STAT_TYPE = make(Registries.STAT_TYPE, null);
    public static final Registry<Identifier> CUSTOM_STAT = make(Registries.CUSTOM_STAT, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<MapCodec<? extends LootItemFunction>> LOOT_FUNCTION_TYPE = make(Registries.LOOT_FUNCTION_TYPE, null);

    static {
        // The game's own entries are in place once the registries are: load the classes that register them.
        // (Reading a field is enough; it is still null if that class is what started loading these registries.)
        Object sounds = SoundEvents.VILLAGER_NO;
        Object components = DataComponents.ITEM_NAME;
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key, String defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : Identifier.withDefaultNamespace(defaultId));
        REGISTRY.registerHolder(key.identifier(), registry);
        return registry;
    }

    /** The registry a key names, as the hosts' registering code looks it up. */
    @SuppressWarnings("unchecked")
    public static <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<T>> key) {
        return REGISTRY.getOptional(key.identifier()).map(registry -> (Registry<T>) registry);
    }
}

// Stand-in for Minecraft's Item (net.minecraft.world.item): an item type with its default components, name and
// the use hooks an item overrides.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final Properties properties;
    @Nullable
    private DataComponentMap components;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return properties.descriptionId(this);
    }

    /** The components every stack of this item starts with. */
    public DataComponentMap components() {
        // Only the item name and the properties' components go in here; Minecraft's defaults also
        // hold max stack size, rarity, lore, enchantments and more, and its stacksTo sets the max
        // stack size component rather than a field.
        if (components == null) {
            DataComponentMap.Builder builder = DataComponentMap.builder();
            builder.set(DataComponents.ITEM_NAME, Component.translatable(getDescriptionId()));
            builder.addAll(properties.components.build());
            components = builder.build();
        }
        return components;
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public Component getName(ItemStack stack) {
        return stack.getComponents().getOrDefault(DataComponents.ITEM_NAME, Component.empty());
    }

    /**
     * Always PASS in this stub; Minecraft's Item.use starts consuming a stack with a consumable
     * component and swaps a swappable equippable one into its slot.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip is built with; the stand-in carries nothing. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        private int maxStackSize = 64;
        @Nullable
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;
        private final DataComponentMap.Builder components = DataComponentMap.builder();

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            blockDescriptionPrefix = true;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        String descriptionId(Item item) {
            Identifier name = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(item);
            return name.toLanguageKey(blockDescriptionPrefix ? "block" : "item");
        }
    }
}

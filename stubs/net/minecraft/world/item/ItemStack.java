// Stand-in for Minecraft's ItemStack (net.minecraft.world.item): an item, a count and data components (the
// item's defaults plus the stack's own changes), saved through CODEC as {id, count, components}.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    /** The stack's own component changes: a value set, or empty for a default removed. */
    private static final Codec<Map<DataComponentType<?>, Optional<Object>>> PATCH_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Map<DataComponentType<?>, Optional<Object>>> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();
                for (Map.Entry<String, T> entry : entries.entrySet()) {
                    boolean removed = entry.getKey().startsWith("!");
                    Identifier id = Identifier.tryParse(removed ? entry.getKey().substring(1) : entry.getKey());
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                    if (type == null) {
                        return DataResult.error(() -> "Unknown component: " + entry.getKey());
                    }
                    if (removed) {
                        patch.put(type, Optional.empty());
                        continue;
                    }
                    if (type.codec() == null) {
                        return DataResult.error(() -> "Component " + id + " is not saved");
                    }
                    DataResult<?> value = type.codec().parse(ops, entry.getValue());
                    if (value.isError()) {
                        return DataResult.error(() -> "Component " + id + ": " + value.error().orElseThrow().message());
                    }
                    patch.put(type, Optional.of(value.getOrThrow()));
                }
                return DataResult.success(patch);
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<DataComponentType<?>, Optional<Object>> patch) {
            Map<String, T> entries = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<Object>> entry : patch.entrySet()) {
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey());
                if (id == null || entry.getKey().codec() == null) continue;
                if (entry.getValue().isEmpty()) {
                    entries.put("!" + id, ops.createMap(Map.of()));
                    continue;
                }
                DataResult<T> value = encode(ops, entry.getKey(), entry.getValue().get());
                if (value.isError()) return value;
                entries.put(id.toString(), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(entries));
        }

        @SuppressWarnings("unchecked")
        private <T, V> DataResult<T> encode(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
            return type.codec().encodeStart(ops, (V) value);
        }
    };

    /** Any registered item but air, both ways. */
    private static final Codec<Item> ITEM_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Item> parse(DynamicOps<T> ops, T input) {
            return BuiltInRegistries.ITEM.byNameCodec().parse(ops, input).flatMap(item -> item == Items.AIR
                    ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(item));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Item item) {
            return item == Items.AIR ? DataResult.error(() -> "Empty ItemStack not allowed")
                    : BuiltInRegistries.ITEM.byNameCodec().encodeStart(ops, item);
        }
    };

    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            PATCH_CODEC.optionalFieldOf("components", Map.of()).forGetter(stack -> stack.patch)
    ).apply(instance, ItemStack::new));

    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, Map.of());

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<Object>> patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, Map.of());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Optional<Object>> patch) {
        this.item = item;
        this.count = count;
        this.patch = new LinkedHashMap<>(patch);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes away one or more, unless a creative player uses it. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player && player.isCreative())) {
            shrink(amount);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /**
     * Taken from the item here; Minecraft reads the stack's own max stack size component, which a
     * stack can change.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, patch);
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, patch);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    /**
     * Only hands off to the item here; Minecraft first turns away adventure-mode players on blocks
     * the stack may not be placed on, and awards the item-used stat when the use succeeds.
     */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** The item's default components with the stack's own changes applied. */
    public DataComponentMap getComponents() {
        if (isEmpty()) {
            return DataComponentMap.EMPTY;
        }
        Map<DataComponentType<?>, Object> merged = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Object> entry : item.components()) merged.put(entry.getKey(), entry.getValue());
        patch.forEach((type, value) -> {
            if (value.isPresent()) merged.put(type, value.get());
            else merged.remove(type);
        });
        DataComponentMap.Builder builder = DataComponentMap.builder();
        merged.forEach((type, value) -> set(builder, type, value));
        return builder.build();
    }

    /** The components this stack sets beyond its item's defaults. */
    public DataComponentMap getComponentsPatch() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        patch.forEach((type, value) -> value.ifPresent(v -> set(builder, type, v)));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        Optional<Object> own = patch.get(type);
        return own != null ? (T) own.orElse(null) : item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Whether the stack's value for this type differs from its item's default. */
    public boolean hasNonDefault(DataComponentType<?> type) {
        Optional<Object> own = patch.get(type);
        return own != null && !Objects.equals(own.orElse(null), item == null ? null : item.components().get(type));
    }

    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        T old = get(type);
        if (isEmpty()) {
            return old;
        }
        if (value == null) {
            return remove(type);
        }
        if (Objects.equals(value, item.components().get(type))) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return old;
    }

    public <T> @Nullable T update(DataComponentType<T> type, T fallback, UnaryOperator<T> change) {
        return set(type, change.apply(getOrDefault(type, fallback)));
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (isEmpty()) {
            return old;
        }
        if (item.components().get(type) != null) patch.put(type, Optional.empty());
        else patch.remove(type);
        return old;
    }

    /** Sets each of the given components on this stack. */
    public void applyComponents(DataComponentMap components) {
        for (Map.Entry<DataComponentType<?>, Object> entry : components) setAny(entry.getKey(), entry.getValue());
    }

    @SuppressWarnings("unchecked")
    private <T> void setAny(DataComponentType<T> type, Object value) {
        set(type, (T) value);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The hover name as tooltips show it: italic when the stack was renamed. */
    public Component getStyledHoverName() {
        // Minecraft also colours this name by the stack's rarity; this stub adds only the italic.
        MutableComponent name = Component.empty().append(getHoverName());
        return has(DataComponents.CUSTOM_NAME) ? name.withStyle(ChatFormatting.ITALIC) : name;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.patch.equals(b.patch);
    }

    public static int hashItemAndComponents(@Nullable ItemStack stack) {
        return stack == null || stack.isEmpty() ? 0 : 31 * stack.item.hashCode() + stack.patch.hashCode();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (patch.isEmpty() ? "" : " " + patch);
    }
}

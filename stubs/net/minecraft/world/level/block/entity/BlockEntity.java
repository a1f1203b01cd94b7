// Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity): data kept at a block position,
// saved to and loaded from tags, with the data components it takes from and gives back to items.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private static final String COMPONENTS = "components";

    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    private boolean remove;
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    /**
     * Minecraft marks the chunk for saving and updates neighbouring comparators here. This stub
     * does nothing.
     */
    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    /** Loads the saved values and the kept components. */
    public final void loadWithComponents(ValueInput input) {
        DataComponentMap.Builder kept = DataComponentMap.builder();
        input.child(COMPONENTS).ifPresent(saved -> {
            for (String key : saved.keySet()) {
                DataComponentType<?> componentType = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.tryParse(key));
                if (componentType != null && componentType.codec() != null) readComponent(saved, key, componentType, kept);
            }
        });
        components = kept.build();
        loadAdditional(input);
    }

    private static <T> void readComponent(ValueInput input, String key, DataComponentType<T> componentType, DataComponentMap.Builder into) {
        input.read(key, componentType.codec()).ifPresent(value -> into.set(componentType, value));
    }

    public final void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
    }

    protected void saveWithoutMetadata(ValueOutput output) {
        saveAdditional(output);
        if (components.size() > 0) {
            ValueOutput saved = output.child(COMPONENTS);
            for (Map.Entry<DataComponentType<?>, Object> entry : components) {
                writeComponent(saved, entry.getKey(), entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeComponent(ValueOutput output, DataComponentType<T> componentType, Object value) {
        Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(componentType);
        Codec<T> codec = componentType.codec();
        if (id != null && codec != null) output.store(id.toString(), codec, (T) value);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        // Minecraft passes save problems to a reporter that logs them. This stub discards them.
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveWithoutMetadata(output);
        return output.buildResult();
    }

    /** The saved values with the type id and position, as loadStatic reads them. */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        Identifier id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
        if (id == null) throw new IllegalStateException(getClass() + " has an unregistered type");
        tag.putString("id", id.toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = tag.getString("id").map(Identifier::tryParse)
                .map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getValue).orElse(null);
        BlockEntity entity = type == null ? null : type.create(pos, state);
        // Minecraft catches an exception thrown while loading, logs it and returns null. In this
        // stub the exception propagates to the caller.
        if (entity != null) entity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        return entity;
    }

    protected void applyImplicitComponents(DataComponentGetter components) {
    }

    protected void collectImplicitComponents(DataComponentMap.Builder components) {
    }

    public void removeComponentsFromTag(ValueOutput output) {
    }

    /** Takes the stack's own components: those read by applyImplicitComponents, the rest kept as they are. */
    public final void applyComponentsFromItemStack(ItemStack stack) {
        DataComponentMap all = stack.getComponents();
        Set<DataComponentType<?>> read = new HashSet<>();
        applyImplicitComponents(new DataComponentGetter() {
            @Override
            public <T> @Nullable T get(DataComponentType<? extends T> componentType) {
                read.add(componentType);
                return all.get(componentType);
            }
        });
        DataComponentMap own = stack.getComponentsPatch();
        DataComponentMap.Builder kept = DataComponentMap.builder();
        for (Map.Entry<DataComponentType<?>, Object> entry : own) {
            if (!read.contains(entry.getKey())) keep(kept, entry.getKey(), entry.getValue());
        }
        components = kept.build();
        setChanged();
    }

    @SuppressWarnings("unchecked")
    private static <T> void keep(DataComponentMap.Builder into, DataComponentType<T> componentType, Object value) {
        into.set(componentType, (T) value);
    }

    /** The components an item of this block carries: the kept ones and those the entity adds. */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    public DataComponentMap components() {
        return components;
    }

    public void setComponents(DataComponentMap components) {
        this.components = components;
        setChanged();
    }

    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }
}

/*
 * Holds two pedestal stacks per cabinet block, along with per-slot display settings, a redstone
 * flag and an optional trim id. Every setter marks the entity changed and, when it is in a level,
 * sends a block update, so clients receive the full tag from getUpdateTag. For rendering,
 * shownPedestal builds a detached PedestalBlockEntity for each slot. It caches that entity
 * together with snapshots of the stack, settings and power flag it was built from, and rebuilds
 * when any of them differ. Saving omits empty slots, default settings, an unpowered state and an
 * absent trim, and loading maps each missing key back to that default.
 */
package net.lannetra.trophypedestals.pedestal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Containers;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * State of a trophy cabinet: up to {@value #SLOTS} trophies side by side,
 * each stored as a pedestal item stack.
 */
public class TrophyCabinetBlockEntity extends BlockEntity {
    /** Trophies per cabinet half. */
    public static final int SLOTS = 2;

    /**
     * Array positions match slot numbers, 0 for left and 1 for right. Each per-slot array here
     * must have SLOTS entries.
     */
    private static final String[] KEYS = {"Left", "Right"};
    private static final String TRIM = "Trim";
    private static final String POWERED = "Powered";
    private static final String[] SETTINGS_KEYS = {"LeftSettings", "RightSettings"};

    private final ItemStack[] items = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final DisplayedTrophySettings[] settings = {
            DisplayedTrophySettings.DEFAULT, DisplayedTrophySettings.DEFAULT};
    private boolean powered;
    @Nullable
    private Identifier trim;

    /** Cached pedestals, refreshed only when contents or flags change. */
    @Nullable
    private final PedestalBlockEntity[] shown = new PedestalBlockEntity[SLOTS];
    /**
     * Holds a copy of the stack each cached pedestal was built from, so changes to the live stack
     * show up as a mismatch in ItemStack.matches.
     */
    private final ItemStack[] shownFor = {ItemStack.EMPTY, ItemStack.EMPTY};
    @Nullable
    private final DisplayedTrophySettings[] shownWith = new DisplayedTrophySettings[SLOTS];
    private final boolean[] shownPowered = new boolean[SLOTS];

    public TrophyCabinetBlockEntity(BlockPos pos, BlockState state) {
        super(Pedestals.CABINET_ENTITY.get(), pos, state);
    }

    public ItemStack item(int slot) {
        return items[slot];
    }

    /** Places an item in {@code slot} and resets its display settings. */
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        // Putting in a new item discards any overrides made for the previous one.
        settings[slot] = DisplayedTrophySettings.DEFAULT;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * The pedestal shown in {@code slot}, reused across renders while its
     * contents and flags are unchanged.
     */
    @Nullable
    public PedestalBlockEntity shownPedestal(int slot) {
        ItemStack stack = items[slot];
        if (stack.isEmpty() || level == null) return null;
        // The cache is rebuilt when nothing is cached yet, the stack differs in item, count or
        // components, the settings object changed, or the power flag flipped.
        if (shown[slot] == null || !ItemStack.matches(shownFor[slot], stack)
                || shownWith[slot] != settings[slot] || shownPowered[slot] != powered) {
            // A stack that is not a pedestal block item still renders, using the default
            // pedestal's block state.
            BlockState state = stack.getItem() instanceof BlockItem block
                    && block.getBlock() instanceof PedestalBlock
                            ? block.getBlock().defaultBlockState()
                            : Pedestals.DEFAULT.get().defaultBlockState();
            PedestalBlockEntity pedestal = new PedestalBlockEntity(worldPosition, state);
            pedestal.setLevel(level);
            // The detached pedestal takes its trophy data from the stack's components and is then
            // adjusted by the slot's settings and the cabinet's power state.
            pedestal.applyComponentsFromItemStack(stack);
            settings[slot].applyTo(pedestal, powered);
            shown[slot] = pedestal;
            // A copy is stored because the live stack may later change in place, and the snapshot
            // must keep the state the pedestal was built from.
            shownFor[slot] = stack.copy();
            shownWith[slot] = settings[slot];
            shownPowered[slot] = powered;
        }
        return shown[slot];
    }

    /** Per-item display overrides of {@code slot}. */
    public DisplayedTrophySettings settings(int slot) {
        return settings[slot];
    }

    /** Stores per-item display overrides for {@code slot}. */
    public void setSettings(int slot, DisplayedTrophySettings settings) {
        this.settings[slot] = settings;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Updates and syncs the redstone state. */
    public void setPowered(boolean powered) {
        // Repeated calls with the same power level return early, so no save or update packet is
        // sent.
        if (this.powered == powered) return;
        this.powered = powered;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** The trim material of the cabinet; {@code null} when plain. */
    @Nullable
    public Identifier trim() {
        return trim;
    }

    /** Sets the trim material; {@code null} removes it. */
    public void setTrim(@Nullable Identifier trim) {
        this.trim = trim;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only non-default values are written. Since loadAdditional supplies the defaults for
        // missing keys, the saved and loaded state stay the same.
        if (trim != null) output.store(TRIM, Identifier.CODEC, trim);
        if (powered) output.putBoolean(POWERED, true);
        for (int slot = 0; slot < SLOTS; slot++) {
            if (!items[slot].isEmpty()) {
                output.store(KEYS[slot], ItemStack.CODEC, items[slot]);
            }
            if (!settings[slot].equals(DisplayedTrophySettings.DEFAULT)) {
                output.store(SETTINGS_KEYS[slot], DisplayedTrophySettings.CODEC, settings[slot]);
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int slot = 0; slot < SLOTS; slot++) {
            // Every slot is overwritten on load, so contents that were there before loading never
            // survive a missing key.
            items[slot] = input.read(KEYS[slot], ItemStack.CODEC).orElse(ItemStack.EMPTY);
            settings[slot] = input.read(SETTINGS_KEYS[slot], DisplayedTrophySettings.CODEC)
                    .orElse(DisplayedTrophySettings.DEFAULT);
        }
        trim = input.read(TRIM, Identifier.CODEC).orElse(null);
        powered = input.getBooleanOr(POWERED, false);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // On placement, the trim is taken from the item's component, and it becomes null when the
        // item has none.
        trim = components.get(Pedestals.TRIM_MATERIAL.get());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // When the cabinet is turned back into an item, a set trim goes onto the item as a
        // component.
        if (trim != null) components.set(Pedestals.TRIM_MATERIAL.get(), trim);
    }

    @Override
    public void removeComponentsFromTag(ValueOutput output) {
        super.removeComponentsFromTag(output);
        // Removes Trim from the tag written alongside the item, because the trim already travels
        // as the component.
        output.discard(TRIM);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Without a level nothing is dropped. Otherwise, each non-empty slot drops at the block
        // centre before the entity is removed.
        if (level == null) return;
        for (ItemStack item : items) {
            if (!item.isEmpty()) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, item);
            }
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save data without metadata, so clients receive the items,
        // settings, power flag and trim.
        return saveWithoutMetadata(registries);
    }
}

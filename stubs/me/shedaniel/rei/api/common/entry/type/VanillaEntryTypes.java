// Stand-in for REI's VanillaEntryTypes (me.shedaniel.rei.api.common.entry.type): the entry type for item stacks.
package me.shedaniel.rei.api.common.entry.type;

import net.minecraft.world.item.ItemStack;

public final class VanillaEntryTypes {
    public static final EntryType<ItemStack> ITEM = new EntryType<>("item");

    private VanillaEntryTypes() {}
}

/*
 * Names a custom pedestal item after the block stored on the stack. The block's identifier sits in
 * a data component and is looked up in the block registry, and the name falls back to the parent's
 * when no usable block is found.
 */
package net.lannetra.trophypedestals.pedestal;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The item of a custom pedestal, named after the block it's made of.
 *
 * Which block that is is kept on the item as a data component.
 */
public class CustomPedestalItem extends PedestalItem {
    public CustomPedestalItem(Block pedestal, Item.Properties properties) {
        super(pedestal, properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // An explicitly set item name always wins over the generated one.
        if (stack.hasNonDefault(DataComponents.ITEM_NAME)) {
            return super.getName(stack);                    // has its own item name
        }
        // A missing or unregistered block yields null here, so the plain pedestal name is used.
        Block material = material(stack);
        return material == null
            ? super.getName(stack)
            : Component.translatable("block.trophypedestals.custom_pedestal.named", material.getName());
    }

    // ---- The copied block --------------------------------------------------------------

    @Nullable
    public static Block material(ItemStack stack) {
        Identifier id = stack.get(Pedestals.PEDESTAL_MATERIAL.get());
        // An identifier that no longer matches a registered block gives null rather than throwing.
        return id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
    }
}

/*
 * Block item for the pedestal whose tooltip image comes from TrophyTooltip.of for the stack; when
 * that returns an empty Optional, no image is shown.
 */
package net.lannetra.trophypedestals.pedestal;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Pedestal block item whose tooltip previews the trophy it carries. */
public class PedestalItem extends BlockItem {
    public PedestalItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return TrophyTooltip.of(stack);
    }
}

/*
 * Record carrying a trophy stack as a tooltip component; the factory yields one only for trophies
 * with a real rarity.
 */
package net.lannetra.trophypedestals.pedestal;

import java.util.Optional;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/** Tooltip component showing a trophy stack's details. */
public record TrophyTooltip(ItemStack stack) implements TooltipComponent {
    /**
     * The component for {@code stack} when its trophy has a
     * {@linkplain PedestalRarities rarity} other than none; otherwise empty.
     */
    public static Optional<TooltipComponent> of(ItemStack stack) {
        PedestalRecord record = stack.get(Pedestals.RECORD.get());
        MobTrophyRecord mob = stack.get(Pedestals.MOB_TROPHY.get());
        // A PedestalRecord takes precedence: when present, its rarity decides even if a mob record
        // also exists. A stack with neither record gets no tooltip.
        boolean ranked = record != null ? !PedestalRarities.isNone(record.rarity())
                : mob != null && !PedestalRarities.isNone(mob.rarity());
        return ranked ? Optional.of(new TrophyTooltip(stack)) : Optional.empty();
    }
}

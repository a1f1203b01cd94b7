// Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item): whether a tooltip shows its advanced lines.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}

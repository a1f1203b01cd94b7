// Stand-in for Minecraft's TooltipComponent (net.minecraft.world.inventory.tooltip): data for a tooltip image.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}

// Stand-in for Minecraft's AxeItem (net.minecraft.world.item): the item class of axes.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}

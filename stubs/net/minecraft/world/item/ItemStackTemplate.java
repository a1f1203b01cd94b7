// Stand-in for Minecraft's ItemStackTemplate (net.minecraft.world.item): an item and count that describe a stack
// without being one (an advancement's icon).
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public record ItemStackTemplate(Holder<Item> item, int count) {
}

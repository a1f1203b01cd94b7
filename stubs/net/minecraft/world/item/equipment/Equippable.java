// Stand-in for Minecraft's Equippable (net.minecraft.world.item.equipment): the slot an item is worn in.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {
}

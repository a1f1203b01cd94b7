// Stand-in for Minecraft's AdvancementHolder (net.minecraft.advancements): an advancement with its id.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Advancement value) {
}

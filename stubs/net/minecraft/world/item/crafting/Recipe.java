// Stand-in for Minecraft's Recipe (net.minecraft.world.item.crafting): a data pack recipe, read for its type and
// its result; there is no crafting here.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record Recipe(Identifier type, ItemStack result) {
    public static final Codec<Recipe> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("type").forGetter(Recipe::type),
            ItemStack.CODEC.fieldOf("result").forGetter(Recipe::result)
    ).apply(instance, Recipe::new));
}

// Stand-in for Minecraft's LootItemFunction (net.minecraft.world.level.storage.loot.functions): changes a looted
// stack; its codec is registered in the loot function type registry.
package net.minecraft.world.level.storage.loot.functions;

import java.util.Set;
import java.util.function.BiFunction;

import com.mojang.serialization.MapCodec;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    MapCodec<? extends LootItemFunction> codec();

    default Set<ContextKey<?>> getReferencedContextParams() {
        return Set.of();
    }
}

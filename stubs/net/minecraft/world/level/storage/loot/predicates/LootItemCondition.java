// Stand-in for Minecraft's LootItemCondition (net.minecraft.world.level.storage.loot.predicates): a test on a loot
// context. The stand-in has no loot engine and knows no condition types, so none decodes.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<LootItemCondition> parse(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "No loot condition types are known: " + input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootItemCondition value) {
            return DataResult.error(() -> "No loot condition types are known: " + value);
        }
    };
}

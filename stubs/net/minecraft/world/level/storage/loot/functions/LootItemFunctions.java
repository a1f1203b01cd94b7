// Stand-in for Minecraft's LootItemFunctions (net.minecraft.world.level.storage.loot.functions): reads a loot
// function from {"function": <registered type id>, ...its fields}.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;

public final class LootItemFunctions {
    public static final Codec<LootItemFunction> ROOT_CODEC = BuiltInRegistries.LOOT_FUNCTION_TYPE.byNameCodec()
            .dispatch("function", LootItemFunction::codec, codec -> codec);

    private LootItemFunctions() {}
}

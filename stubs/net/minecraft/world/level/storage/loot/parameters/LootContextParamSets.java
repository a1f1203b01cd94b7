// Stand-in for Minecraft's LootContextParamSets (net.minecraft.world.level.storage.loot.parameters): which values
// each kind of loot needs and allows.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet CHEST = new ContextKeySet.Builder()
            .required(LootContextParams.ORIGIN).optional(LootContextParams.THIS_ENTITY).build();
    /**
     * Unlike Minecraft, this set omits the optional attacking and direct attacking entity keys.
     */
    public static final ContextKeySet ENTITY = new ContextKeySet.Builder()
            .required(LootContextParams.THIS_ENTITY).required(LootContextParams.ORIGIN).required(LootContextParams.DAMAGE_SOURCE)
            .optional(LootContextParams.LAST_DAMAGE_PLAYER).build();

    private LootContextParamSets() {}
}

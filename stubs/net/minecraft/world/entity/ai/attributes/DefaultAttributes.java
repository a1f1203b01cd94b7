// Stand-in for Minecraft's DefaultAttributes (net.minecraft.world.entity.ai.attributes): the default attributes of
// each living entity type (vanilla's base values for the types the stand-in registers).
package net.minecraft.world.entity.ai.attributes;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new IdentityHashMap<>();

    static {
        // Only max health is set here, plus attack damage for monsters and block interaction range
        // for players, while Minecraft's suppliers also hold movement speed, armour and more.
        living(EntityTypes.ARMOR_STAND, 20);
        living(EntityTypes.MANNEQUIN, 20);
        SUPPLIERS.put(EntityTypes.PLAYER, AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20)
                .add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.BLOCK_INTERACTION_RANGE).build());
        monster(EntityTypes.ZOMBIE, 20, 3);
        monster(EntityTypes.GIANT, 100, 50);
        monster(EntityTypes.CREEPER, 20, 2);
        monster(EntityTypes.BLAZE, 20, 6);
        monster(EntityTypes.MAGMA_CUBE, 20, 2);
        monster(EntityTypes.PIGLIN, 16, 5);
        monster(EntityTypes.ELDER_GUARDIAN, 80, 8);
        monster(EntityTypes.WARDEN, 500, 30);
        monster(EntityTypes.WITHER, 300, 2);
        living(EntityTypes.GHAST, 10);
        living(EntityTypes.ENDER_DRAGON, 200);
    }

    private DefaultAttributes() {
    }

    private static void living(EntityType<?> type, double health) {
        SUPPLIERS.put(type, AttributeSupplier.builder().add(Attributes.MAX_HEALTH, health).build());
    }

    private static void monster(EntityType<?> type, double health, double attack) {
        SUPPLIERS.put(type, AttributeSupplier.builder().add(Attributes.MAX_HEALTH, health).add(Attributes.ATTACK_DAMAGE, attack).build());
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No default attributes for " + EntityType.getKey(type));
        return supplier;
    }
}

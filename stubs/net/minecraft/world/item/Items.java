// Stand-in for Minecraft's Items (net.minecraft.world.item): the vanilla items the mod names, registered into
// BuiltInRegistries.ITEM as minecraft:<name>; armour carries its equippable slot.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CopperFamily;

public final class Items {
    /** Air is no block item: an empty hand places nothing. */
    public static final Item AIR = register("air", Item::new, new Item.Properties().useBlockDescriptionPrefix());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DEEPSLATE_BRICKS = block(Blocks.DEEPSLATE_BRICKS);
    public static final Item POLISHED_BLACKSTONE = block(Blocks.POLISHED_BLACKSTONE);
    public static final Item QUARTZ_BLOCK = block(Blocks.QUARTZ_BLOCK);
    public static final Item SMOOTH_SANDSTONE = block(Blocks.SMOOTH_SANDSTONE);
    public static final Item BRICKS = block(Blocks.BRICKS);
    public static final Item PRISMARINE = block(Blocks.PRISMARINE);
    public static final Item PURPUR_BLOCK = block(Blocks.PURPUR_BLOCK);
    public static final Item END_STONE_BRICKS = block(Blocks.END_STONE_BRICKS);
    public static final CopperFamily<Item> COPPER_BLOCK = new CopperFamily<>(block(Blocks.COPPER_BLOCK.weathering().unaffected()));
    public static final Item EMERALD_BLOCK = block(Blocks.EMERALD_BLOCK);
    public static final Item DIAMOND_BLOCK = block(Blocks.DIAMOND_BLOCK);
    public static final Item AMETHYST_BLOCK = block(Blocks.AMETHYST_BLOCK);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item SPAWNER = block(Blocks.SPAWNER);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final ColorSet<Item> STAINED_GLASS = new ColorSet<>(color -> block(Blocks.STAINED_GLASS.pick(color)));
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    /**
     * A plain item here, so using it on a block passes; Minecraft's armour stand item places an
     * armour stand.
     */
    public static final Item ARMOR_STAND = register("armor_stand", new Item.Properties().stacksTo(16));
    /**
     * A plain item here, so it places nothing; in Minecraft it is a block item for the player head
     * block.
     */
    public static final Item PLAYER_HEAD = register("player_head", new Item.Properties());
    /**
     * Here the shield, sword and pickaxe only stack to one; Minecraft also gives them durability
     * and their blocking, weapon or tool components.
     */
    public static final Item SHIELD = register("shield", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().stacksTo(1));
    public static final Item IRON_AXE = register("iron_axe", AxeItem::new, new Item.Properties().stacksTo(1));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD);
    public static final Item GOLDEN_HELMET = armor("golden_helmet", EquipmentSlot.HEAD);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST);
    public static final Item BLAZE_SPAWN_EGG = egg(EntityTypes.BLAZE);
    public static final Item CREEPER_SPAWN_EGG = egg(EntityTypes.CREEPER);
    public static final Item ELDER_GUARDIAN_SPAWN_EGG = egg(EntityTypes.ELDER_GUARDIAN);
    public static final Item ENDER_DRAGON_SPAWN_EGG = egg(EntityTypes.ENDER_DRAGON);
    public static final Item GHAST_SPAWN_EGG = egg(EntityTypes.GHAST);
    public static final Item MAGMA_CUBE_SPAWN_EGG = egg(EntityTypes.MAGMA_CUBE);
    public static final Item PIGLIN_SPAWN_EGG = egg(EntityTypes.PIGLIN);
    public static final Item WARDEN_SPAWN_EGG = egg(EntityTypes.WARDEN);
    public static final Item WITHER_SPAWN_EGG = egg(EntityTypes.WITHER);
    public static final Item ZOMBIE_SPAWN_EGG = egg(EntityTypes.ZOMBIE);

    private Items() {}

    /**
     * Armour here carries only its slot; Minecraft's armour also has durability, attribute
     * modifiers, and an equip sound and asset.
     */
    private static Item armor(String name, EquipmentSlot slot) {
        return register(name, new Item.Properties().stacksTo(1).component(DataComponents.EQUIPPABLE, new Equippable(slot)));
    }

    private static Item egg(EntityType<?> type) {
        return register(EntityType.getKey(type).getPath() + "_spawn_egg", properties -> new SpawnEggItem(type, properties), new Item.Properties());
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), properties -> new BlockItem(block, properties), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, Item::new, properties);
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}

/*
 * Static fields queue every block, item, component, block entity type, loot function and creative
 * tab on per-registry deferred registers as the class loads. Nothing reaches the game registries
 * until init() fires those registers in dependency order. Pedestal blocks are generated per
 * Material constant, and cabinet and shelf pairs only for wood materials, all kept in
 * insertion-ordered collections. Later registrations and tabs read these collections. The static
 * helpers attach a PedestalRecord to an item stack, read a trophy's rarity, hand trophies to
 * players and look up pedestal blocks by id.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.lannetra.coolcatcore.api.registry.BlockEntityTypes;
import net.lannetra.coolcatcore.api.registry.CreativeTabs;
import net.lannetra.coolcatcore.api.registry.DeferredRegister;
import net.lannetra.coolcatcore.api.registry.RegistryEntry;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's registries: the pedestal blocks and items, one per {@link Material}, the trophy
 * cabinets and shelves, the data components, block entities, loot functions and creative tabs.
 */
public final class Pedestals {

    /**
     * The material of each pedestal: the stones first, then the woods. Wood materials also get
     * a trophy cabinet and a trophy shelf.
     */
    public enum Material {
        /**
         * Each constant gives a map colour, a break sound and whether it counts as wood. The
         * declaration order is the order in which pedestals are registered and listed in the
         * pedestals tab.
         */
        STONE(MapColor.STONE, SoundType.STONE, false),
        COBBLESTONE(MapColor.STONE, SoundType.STONE, false),
        DEEPSLATE(MapColor.DEEPSLATE, SoundType.POLISHED_DEEPSLATE, false),
        BLACKSTONE(MapColor.COLOR_BLACK, SoundType.STONE, false),
        SANDSTONE(MapColor.SAND, SoundType.STONE, false),
        QUARTZ(MapColor.QUARTZ, SoundType.STONE, false),
        MOSSY_COBBLESTONE(MapColor.STONE, SoundType.STONE, false),
        STONE_BRICKS(MapColor.STONE, SoundType.STONE, false),
        GRANITE(MapColor.DIRT, SoundType.STONE, false),
        DIORITE(MapColor.QUARTZ, SoundType.STONE, false),
        ANDESITE(MapColor.STONE, SoundType.STONE, false),
        COBBLED_DEEPSLATE(MapColor.DEEPSLATE, SoundType.DEEPSLATE_BRICKS, false),
        TUFF(MapColor.TERRACOTTA_GRAY, SoundType.POLISHED_TUFF, false),
        CALCITE(MapColor.TERRACOTTA_WHITE, SoundType.CALCITE, false),
        BASALT(MapColor.COLOR_BLACK, SoundType.BASALT, false),
        RED_SANDSTONE(MapColor.COLOR_ORANGE, SoundType.STONE, false),
        PRISMARINE(MapColor.DIAMOND, SoundType.STONE, false),
        DARK_PRISMARINE(MapColor.DIAMOND, SoundType.STONE, false),
        END_STONE(MapColor.SAND, SoundType.STONE, false),
        PURPUR(MapColor.COLOR_MAGENTA, SoundType.STONE, false),
        BRICKS(MapColor.COLOR_RED, SoundType.STONE, false),
        NETHER_BRICKS(MapColor.NETHER, SoundType.NETHER_BRICKS, false),
        RED_NETHER_BRICKS(MapColor.NETHER, SoundType.NETHER_BRICKS, false),
        MUD_BRICKS(MapColor.TERRACOTTA_LIGHT_GRAY, SoundType.MUD_BRICKS, false),
        RESIN_BRICKS(MapColor.TERRACOTTA_ORANGE, SoundType.RESIN_BRICKS, false),
        OAK(MapColor.WOOD, SoundType.WOOD, true),
        SPRUCE(MapColor.PODZOL, SoundType.WOOD, true),
        BIRCH(MapColor.SAND, SoundType.WOOD, true),
        JUNGLE(MapColor.DIRT, SoundType.WOOD, true),
        ACACIA(MapColor.COLOR_ORANGE, SoundType.WOOD, true),
        DARK_OAK(MapColor.COLOR_BROWN, SoundType.WOOD, true),
        MANGROVE(MapColor.COLOR_RED, SoundType.WOOD, true),
        CHERRY(MapColor.TERRACOTTA_WHITE, SoundType.CHERRY_WOOD, true),
        PALE_OAK(MapColor.QUARTZ, SoundType.WOOD, true),
        BAMBOO(MapColor.COLOR_YELLOW, SoundType.BAMBOO_WOOD, true),
        CRIMSON(MapColor.CRIMSON_STEM, SoundType.NETHER_WOOD, true),
        WARPED(MapColor.WARPED_STEM, SoundType.NETHER_WOOD, true);

        final MapColor color;
        final SoundType sound;
        final boolean wood;

        Material(MapColor color, SoundType sound, boolean wood) {
            this.color = color;
            this.sound = sound;
            this.wood = wood;
        }

        /* The pedestal block's id: the material's enum name, lowercased, with a "_pedestal" suffix. */
        public String id() {
            // For example, RED_NETHER_BRICKS becomes red_nether_bricks_pedestal.
            return this.name().toLowerCase(Locale.ROOT) + "_pedestal";
        }
    }

    private Pedestals() {}

    /**
     * All registers share the trophypedestals namespace. Entries are only queued here until init()
     * calls register() on each one.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create("trophypedestals", Registries.BLOCK);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create("trophypedestals", Registries.ITEM);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create("trophypedestals", Registries.BLOCK_ENTITY_TYPE);
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create("trophypedestals", Registries.DATA_COMPONENT_TYPE);
    private static final DeferredRegister<MapCodec<? extends LootItemFunction>> LOOT_FUNCTIONS = DeferredRegister.create("trophypedestals", Registries.LOOT_FUNCTION_TYPE);
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create("trophypedestals", Registries.CREATIVE_MODE_TAB);

    /** The trophy record a pedestal item carries. */
    public static final RegistryEntry<DataComponentType<PedestalRecord>> RECORD = COMPONENTS.register("pedestal", () ->
            DataComponentType.<PedestalRecord>builder()
                    .persistent(PedestalRecord.CODEC)
                    .networkSynchronized(PedestalRecord.STREAM_CODEC)
                    .build());
    /**
     * Like RECORD, this is persistent and network-synchronised, so the mob trophy record is saved
     * with the stack and sent to clients.
     */
    public static final RegistryEntry<DataComponentType<MobTrophyRecord>> MOB_TROPHY = COMPONENTS.register("mob_trophy", () ->
            DataComponentType.<MobTrophyRecord>builder()
                    .persistent(MobTrophyRecord.CODEC)
                    .networkSynchronized(MobTrophyRecord.STREAM_CODEC)
                    .build());
    /**
     * These two hold a plain identifier each; nothing in this class reads or writes them.
     */
    public static final RegistryEntry<DataComponentType<Identifier>> PEDESTAL_MATERIAL = COMPONENTS.register("pedestal_material", () ->
            DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build());
    public static final RegistryEntry<DataComponentType<Identifier>> TRIM_MATERIAL = COMPONENTS.register("trim_material", () ->
            DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build());

    /**
     * Keyed by every material, wood included, despite the name. Insertion order follows Material
     * declaration order, which the pedestals tab and the block entity's block list inherit.
     */
    public static final Map<Material, RegistryEntry<PedestalBlock>> BLOCKS_BY_STONE = new LinkedHashMap<>();
    public static final Map<Material, RegistryEntry<BlockItem>> ITEMS_BY_STONE = new LinkedHashMap<>();

    static {
        // Each iteration builds a fresh Properties object, so materials never share settings.
        for (Material material : Material.values()) {
            BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
                    .mapColor(material.color)
                    .sound(material.sound)
                    .noOcclusion()
                    .lightLevel(PedestalBlock::light)
                    .setId(ResourceKey.create(Registries.BLOCK, TrophyPedestalsMod.id(material.id())));
            // Hardness is 2 either way. Stone pedestals resist explosions with 6 rather than 3 and
            // drop only when mined with the correct tool. The Properties setters change and return
            // the same object, so ignoring their results here is fine.
            if (material.wood) properties.strength(2f, 3f);
            else properties.strength(2f, 6f).requiresCorrectToolForDrops();
            // The item supplier calls block.get(), so the block register must fire before the item
            // register, as init() does.
            RegistryEntry<PedestalBlock> block = BLOCKS.register(material.id(), () -> new PedestalBlock(properties));
            BLOCKS_BY_STONE.put(material, block);
            ITEMS_BY_STONE.put(material, ITEMS.register(material.id(), () -> new PedestalItem(block.get(), new Item.Properties().useBlockDescriptionPrefix()
                    .setId(ResourceKey.create(Registries.ITEM, TrophyPedestalsMod.id(material.id()))))));
        }
    }

    /**
     * No item and no loot table are registered for the vitrine top.
     */
    public static final RegistryEntry<VitrineTopBlock> VITRINE_TOP = BLOCKS.register("vitrine_top", () -> new VitrineTopBlock(BlockBehaviour.Properties.of()
            .sound(SoundType.GLASS)
            .noOcclusion()
            .strength(0.3f)
            .noLootTable()
            .setId(ResourceKey.create(Registries.BLOCK, TrophyPedestalsMod.id("vitrine_top")))));

    /**
     * This block shares PedestalBlock and the pedestal block entity with the material pedestals
     * but is kept out of BLOCKS_BY_STONE, so no loop here picks it up. Unlike the stone pedestals,
     * it does not require the correct tool for drops.
     */
    public static final RegistryEntry<PedestalBlock> CUSTOM = BLOCKS.register("custom_pedestal", () -> new PedestalBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE)
            .sound(SoundType.STONE)
            .noOcclusion()
            .strength(2f, 6f)
            .lightLevel(PedestalBlock::light)
            .setId(ResourceKey.create(Registries.BLOCK, TrophyPedestalsMod.id("custom_pedestal")))));

    /**
     * Limited to stacks of one.
     */
    public static final RegistryEntry<Item> TROPHY_LEDGER = ITEMS.register("trophy_ledger", () -> new TrophyLedgerItem(new Item.Properties().stacksTo(1)
            .setId(ResourceKey.create(Registries.ITEM, TrophyPedestalsMod.id("trophy_ledger")))));

    public static final RegistryEntry<Item> LEADERBOARD_CREST = ITEMS.register("leaderboard_crest", () -> new Item(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, TrophyPedestalsMod.id("leaderboard_crest")))));

    /**
     * Uses CustomPedestalItem and is added to neither creative tab.
     */
    public static final RegistryEntry<BlockItem> CUSTOM_ITEM = ITEMS.register("custom_pedestal", () -> new CustomPedestalItem(CUSTOM.get(), new Item.Properties()
            .useBlockDescriptionPrefix()
            .setId(ResourceKey.create(Registries.ITEM, TrophyPedestalsMod.id("custom_pedestal")))));

    /** A trophy cabinet and a trophy shelf in every wood material. */
    public static final Map<Material, RegistryEntry<TrophyCabinetBlock>> CABINETS = new LinkedHashMap<>();

    public static final Map<Material, RegistryEntry<TrophyShelfBlock>> SHELVES = new LinkedHashMap<>();

    /**
     * Holds the cabinet and shelf items in registration order, cabinet then shelf for each wood.
     * These collections must be declared above the static block below, which fills them during
     * class initialisation; declared after it, they would still be null there.
     */
    public static final List<RegistryEntry<BlockItem>> DISPLAY_ITEMS = new ArrayList<>();

    static {
        // Stone materials are skipped. OAK gives oak_trophy_cabinet and oak_trophy_shelf, while
        // STONE gives neither.
        for (Material wood : Material.values()) {
            if (!wood.wood) continue;
            String id = wood.name().toLowerCase(Locale.ROOT);
            CABINETS.put(wood, displayBlock(id + "_trophy_cabinet", wood, TrophyCabinetBlock::new));
            SHELVES.put(wood, displayBlock(id + "_trophy_shelf", wood, TrophyShelfBlock::new));
        }
    }

    /**
     * Registers one wood display block and its block item, appends the item to DISPLAY_ITEMS and
     * returns the block entry. The make function receives the finished properties.
     */
    private static <B extends Block> RegistryEntry<B> displayBlock(String id, Material wood, Function<BlockBehaviour.Properties, B> make) {
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
                .mapColor(wood.color)
                .sound(wood.sound)
                .noOcclusion()
                .strength(2f, 3f)
                .setId(ResourceKey.create(Registries.BLOCK, TrophyPedestalsMod.id(id)));
        // Nether woods don't burn
        if (wood != Material.CRIMSON && wood != Material.WARPED) properties.ignitedByLava();
        // As with the pedestals, the item supplier needs the block registered first.
        RegistryEntry<B> block = BLOCKS.register(id, () -> make.apply(properties));
        DISPLAY_ITEMS.add(ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()
                .useBlockDescriptionPrefix()
                .setId(ResourceKey.create(Registries.ITEM, TrophyPedestalsMod.id(id))))));
        return block;
    }

    /** The default pedestal: deepslate. */
    public static final RegistryEntry<PedestalBlock> DEFAULT = BLOCKS_BY_STONE.get(Material.DEEPSLATE);

    /**
     * Valid for every material pedestal plus the custom one. The supplier resolves the block
     * entries, so BLOCKS must fire before BLOCK_ENTITIES.
     */
    public static final RegistryEntry<BlockEntityType<PedestalBlockEntity>> BLOCK_ENTITY = BLOCK_ENTITIES.register("pedestal", () ->
            BlockEntityTypes.<PedestalBlockEntity>create(PedestalBlockEntity::new, Stream.concat(BLOCKS_BY_STONE.values().stream().map(RegistryEntry::get),
                    Stream.of(CUSTOM.get())).toArray(Block[]::new)));

    /**
     * A single type serves both cabinets and shelves, cabinets first in the valid-block list.
     */
    public static final RegistryEntry<BlockEntityType<TrophyCabinetBlockEntity>> CABINET_ENTITY = BLOCK_ENTITIES.register("trophy_cabinet", () ->
            BlockEntityTypes.<TrophyCabinetBlockEntity>create(TrophyCabinetBlockEntity::new, Stream.concat(CABINETS.values().stream(), SHELVES.values().stream())
                    .map(RegistryEntry::get).toArray(Block[]::new)));

    /**
     * The loot function registry stores each function's codec, taken from the function classes.
     */
    public static final RegistryEntry<MapCodec<? extends LootItemFunction>> SET_TROPHY = LOOT_FUNCTIONS.register("set_trophy", () -> SetTrophyFunction.MAP_CODEC);
    public static final RegistryEntry<MapCodec<? extends LootItemFunction>> SET_MOB_TROPHY = LOOT_FUNCTIONS.register("set_mob_trophy", () -> SetMobTrophyFunction.MAP_CODEC);

    /**
     * Lists the material pedestals in Material order, then each wood's cabinet and shelf, then the
     * ledger and the crest.
     */
    public static final RegistryEntry<CreativeModeTab> PEDESTALS_TAB = TABS.register("pedestals", () -> CreativeTabs.builder((parameters, items) -> {
        for (RegistryEntry<BlockItem> item : ITEMS_BY_STONE.values()) items.accept(new ItemStack(item.get()));
        for (RegistryEntry<BlockItem> item : DISPLAY_ITEMS) items.accept(new ItemStack(item.get()));
        items.accept(new ItemStack(TROPHY_LEDGER.get()));
        items.accept(new ItemStack(LEADERBOARD_CREST.get()));
    }).title(Component.translatable("itemGroup.trophypedestals.pedestals"))
            .icon(() -> new ItemStack(DEFAULT.get())).build());

    /**
     * Contents come from MobTrophies, filtered by the enabled feature flags. The icon is a zombie
     * trophy on the default pedestal with an empty name, zero unlock time and the NONE rarity.
     */
    public static final RegistryEntry<CreativeModeTab> MOB_TROPHIES_TAB = TABS.register("pedestals_mob_trophies", () -> CreativeTabs.builder((parameters, items) ->
            MobTrophies.creativeTrophies(parameters.enabledFeatures(), items))
            .title(Component.translatable("itemGroup.trophypedestals.pedestals_mob_trophies"))
            .icon(() -> MobTrophies.trophy(DEFAULT.get(), EntityTypes.ZOMBIE, "", 0L, PedestalRarities.NONE)).build());

    /** Registers all deferred registers, then initialises the mob trophies. */
    public static void init() {
        // Order matters. Items and block entity types resolve block entries in their suppliers, so
        // blocks come before them, and tabs come last because they read items. MobTrophies.init()
        // runs only after every register has fired.
        COMPONENTS.register();
        BLOCKS.register();
        ITEMS.register();
        BLOCK_ENTITIES.register();
        LOOT_FUNCTIONS.register();
        TABS.register();
        MobTrophies.init();
    }

    /** Whether the stack carries a pedestal record or a mob trophy record. */
    public static boolean isTrophy(ItemStack stack) {
        return stack.has(RECORD.get()) || stack.has(MOB_TROPHY.get());
    }

    /** A trophy's rarity id, from its pedestal record or else its mob trophy record; {@code null} when not a trophy. */
    @Nullable
    public static Identifier rarity(ItemStack stack) {
        // When a stack carries both records, the pedestal record's rarity wins.
        PedestalRecord record = stack.get(RECORD.get());
        if (record != null) return record.rarity();
        MobTrophyRecord mob = stack.get(MOB_TROPHY.get());
        return mob == null ? null : mob.rarity();
    }

    /** A trophy for {@code kind}/{@code subject} on {@code pedestal}, crediting {@code unlocker}. */
    public static ItemStack trophy(Block pedestal, Identifier kind, Identifier subject, PedestalRecord.Unlocker unlocker, String name, long unlockedAt, PedestalRarity rarity) {
        // The record starts without a title or icon; record() also sets the item name from it.
        ItemStack stack = new ItemStack(pedestal);
        record(stack, new PedestalRecord(kind, subject, unlocker, name, unlockedAt, rarity.id()));
        return stack;
    }

    /** Sets {@code stack}'s record and names it as a trophy, coloured by the record's rarity. */
    public static void record(ItemStack stack, PedestalRecord record) {
        // Overwrites any record and item name the stack already had.
        stack.set(RECORD.get(), record);
        stack.set(DataComponents.ITEM_NAME, Component.translatable(
                "trophypedestals.pedestal.trophy_name", TrophyKinds.name(record, false))
                .withColor(PedestalRarities.get(record.rarity()).color()));
    }

    /** Gives {@code trophies} to {@code player}, dropping whatever the inventory cannot hold. */
    public static void give(ServerPlayer player, List<ItemStack> trophies) {
        // Each stack is tried in turn. When add reports failure, the stack is dropped by the
        // player instead of being lost.
        for (ItemStack trophy : trophies) if (!player.getInventory().add(trophy)) player.drop(trophy, false);
    }

    /** The pedestal block {@code id} resolves to, or {@code null} when the block is absent or not a pedestal. */
    @Nullable
    public static PedestalBlock pedestal(Identifier id) {
        // An unknown id gives an empty Optional and so null, which fails the instanceof check. A
        // registered block that is not a PedestalBlock also gives null.
        return BuiltInRegistries.BLOCK.getOptional(id).orElse(null) instanceof PedestalBlock pedestal ? pedestal : null;
    }
}

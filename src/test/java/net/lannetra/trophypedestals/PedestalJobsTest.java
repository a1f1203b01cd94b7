/*
 * Drives the mod's startup and its pedestal behaviour through a running test server, with one test
 * method per job. The tests share a few private helpers. playerAt puts a fresh player beside a
 * spot, click sends a right click through the level's useBlock with a chosen hit height and held
 * stack, and pedestal reads back the block entity, so each assertion checks the state the previous
 * click left. Each test works at its own z along x = 1000 and puts any later blocks 2, 4 or 6
 * along x, so their blocks don't meet. job02 also walks the mod's JSON asset files recursively to
 * check that each model and texture they name is on the classpath.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.lannetra.coolcatcore.api.client.registry.BlockEntityRendererRegistry;
import net.lannetra.coolcatcore.api.client.registry.SpecialModelRendererRegistry;
import net.lannetra.coolcatcore.api.gametest.GameTests;
import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.lannetra.trophypedestals.feat.Feats;
import net.lannetra.trophypedestals.network.AdjustMannequinPayload;
import net.lannetra.trophypedestals.pedestal.DisplayedTrophySettings;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;

/** One test per job of the mod's start and its pedestals (jobs 1 to 5, 7 and 8 of JOBS.md), at x = 1000. */
class PedestalJobsTest {
    /** A player's click on the block at {@code pos}, {@code high} blocks above its bottom. */
    private static InteractionResult click(ServerPlayer player, BlockPos pos, double high, ItemStack held) {
        // The held stack replaces whatever the main hand had, so leftovers from an earlier click
        // are gone, not kept in the inventory.
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit is centred across the block, and high picks how far up it lands. The tests use
        // 0.5 to place a block and 0.9 or more to work with what sits on top.
        Vec3 at = new Vec3(pos.getX() + 0.5, pos.getY() + high, pos.getZ() + 0.5);
        // The face is always UP and the hit is never inside the block. The tests compare the
        // result to SUCCESS or FAIL.
        return player.level().useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(at, Direction.UP, pos, false));
    }

    /** A new player standing beside {@code pos}. */
    private static ServerPlayer playerAt(BlockPos pos) {
        // Each call is a fresh player, so the inventory counts in a test start from that test's
        // own clicks.
        ServerPlayer player = TestServer.player();
        // The player stands at the centre of the block two steps along +z, at the same height,
        // within reach of pos.
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        return player;
    }

    /**
     * The trophy is for the default pedestal with a fixed id, a zombie, a player unlocker, a fixed
     * name and a fixed value; only the rarity varies. job03 reads the name back from the placed
     * pedestal's record.
     */
    private static ItemStack trophy(PedestalRarity rarity) {
        return Pedestals.trophy(Pedestals.DEFAULT.get(), TrophyPedestalsMod.id("test"), Identifier.withDefaultNamespace("zombie"),
                PedestalRecord.Unlocker.PLAYER, "Alex", 1_000L, rarity);
    }

    private static PedestalBlockEntity pedestal(ServerLevel level, BlockPos pos) {
        // The cast throws if another block entity is there. If there is none it gives null, and
        // the caller's next call fails.
        return (PedestalBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void job01LoadTheMod() {
        // The result isn't used here; the call only has to happen before the mod-list and registry
        // checks below.
        TestServer.server();
        assertTrue(ModList.get().isLoaded(TrophyPedestalsMod.MOD_ID));
        assertEquals(TrophyPedestalsMod.MOD_ID, TrophyPedestalsConfig.CONFIG.modId());
        // Only a lower bound on the config's size, so adding values keeps this passing.
        assertTrue(TrophyPedestalsConfig.CONFIG.values().size() > 20);
        assertTrue(BuiltInRegistries.BLOCK.containsKey(TrophyPedestalsMod.id("deepslate_pedestal")));
        assertNotNull(TrophyKinds.get(Feats.FEAT));
        // The command dispatcher's root must have a literal child named after the mod.
        assertNotNull(TestServer.server().getCommands().getDispatcher().getRoot().getChild("trophypedestals"));
        // Passes if at least one registered game test name starts with the mod's namespace.
        assertTrue(GameTests.registered().keySet().stream().anyMatch(name -> name.startsWith("trophypedestals:")));
        // The client's four renderer inits
        assertTrue(BlockEntityRendererRegistry.providers().keySet().containsAll(List.of(Pedestals.BLOCK_ENTITY, Pedestals.CABINET_ENTITY)));
        // All three special-model codec ids must be registered; other ids don't matter.
        assertTrue(SpecialModelRendererRegistry.codecs().keySet().containsAll(List.of(TrophyPedestalsMod.id("trophy_icon"),
                TrophyPedestalsMod.id("custom_pedestal"), TrophyPedestalsMod.id("display_trim"))));
        // The One Probe isn't loaded, so its plug-in sends it nothing
        assertFalse(ModList.get().isLoaded("theoneprobe"));
        assertTrue(InterModComms.getMessages("theoneprobe").isEmpty());
    }

    @Test
    void job02Registries() throws IOException {
        // The server must be up before the registries are counted.
        TestServer.server();
        // count matches only ids in the mod's namespace, and each of these counts is exact, so
        // adding or removing a block changes it.
        assertEquals(38, count(BuiltInRegistries.BLOCK, path -> path.endsWith("_pedestal")));
        assertEquals(1, count(BuiltInRegistries.BLOCK, path -> path.equals("vitrine_top")));
        assertEquals(12, count(BuiltInRegistries.BLOCK, path -> path.endsWith("_trophy_cabinet")));
        assertEquals(12, count(BuiltInRegistries.BLOCK, path -> path.endsWith("_trophy_shelf")));
        // Every item in the mod's namespace, so any new item breaks this total.
        assertEquals(64, count(BuiltInRegistries.ITEM, path -> true));
        assertEquals(2, count(BuiltInRegistries.ITEM, path -> path.equals("trophy_ledger") || path.equals("leaderboard_crest")));
        // paths sorts the ids, so registry order doesn't matter, but an extra or missing entry
        // fails the match.
        assertEquals(List.of("pedestal", "trophy_cabinet"), paths(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("mob_trophy", "pedestal", "pedestal_material", "trim_material"), paths(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(List.of("set_mob_trophy", "set_trophy"), paths(BuiltInRegistries.LOOT_FUNCTION_TYPE));
        assertEquals(List.of("pedestals", "pedestals_mob_trophies"), paths(BuiltInRegistries.CREATIVE_MODE_TAB));

        // The default feature flags, no operator-only items and the overworld's registry access
        // are what buildContents needs to fill the tab.
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS,
                false, TestServer.server().overworld().registryAccess());
        CreativeModeTab pedestals = Pedestals.PEDESTALS_TAB.get();
        // getDisplayItems reflects only what buildContents last produced, so each tab is built
        // before it is read.
        pedestals.buildContents(parameters);
        // The expected size is written as a sum, 63 items in all.
        assertEquals(37 + 24 + 2, pedestals.getDisplayItems().size());
        assertTrue(pedestals.getDisplayItems().stream().anyMatch(stack -> stack.is(Pedestals.TROPHY_LEDGER.get())));
        CreativeModeTab mobs = Pedestals.MOB_TROPHIES_TAB.get();
        mobs.buildContents(parameters);
        assertFalse(mobs.getDisplayItems().isEmpty());
        // Each stack in the mob tab must carry the mob trophy component, not just be a trophy
        // item.
        assertTrue(mobs.getDisplayItems().stream().allMatch(stack -> stack.has(Pedestals.MOB_TROPHY.get())));

        // Every block's blockstate and every item's definition, with the models and textures they name
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) if (id.getNamespace().equals(TrophyPedestalsMod.MOD_ID)) assertModels("blockstates/" + id.getPath());
        // Item definitions likewise live at items/<path>.json.
        for (Identifier id : BuiltInRegistries.ITEM.keySet()) if (id.getNamespace().equals(TrophyPedestalsMod.MOD_ID)) assertModels("items/" + id.getPath());
        // Both the default pedestal and the oak entry of BLOCKS_BY_STONE must be in the vanilla
        // tool tag named for them.
        assertTrue(mineable(Pedestals.DEFAULT.get(), "pickaxe") && mineable(Pedestals.BLOCKS_BY_STONE.get(Pedestals.Material.OAK).get(), "axe"));
    }

    private static boolean mineable(Block block, String tool) {
        // The block is wrapped as a registry holder and tested against the tag
        // minecraft:mineable/<tool>, so the answer depends on the tags the server loaded.
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/" + tool)));
    }

    /** The mod's {@code assets/trophypedestals/<path>.json} exists, as does every model its "model" and "base" strings name. */
    private static void assertModels(String path) throws IOException {
        // Names are collected first and checked afterwards, so a missing top file fails before any
        // model is looked up.
        List<String> models = new ArrayList<>();
        named(json("/assets/trophypedestals/" + path + ".json"), models);
        for (String model : models) assertModel(Identifier.parse(model));
    }

    private static void named(JsonElement json, List<String> models) {
        // Arrays are walked element by element; a primitive passed in matches neither branch and
        // adds nothing.
        if (json.isJsonArray()) json.getAsJsonArray().forEach(element -> named(element, models));
        if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(entry -> {
            // Only a primitive under "model" or "base" is collected. Any other value is searched
            // further, including a "model" whose value is an object. For example,
            // {"model":{"type":"minecraft:model","model":"trophypedestals:item/x"}} yields just
            // the inner string.
            if (entry.getValue().isJsonPrimitive() && (entry.getKey().equals("model") || entry.getKey().equals("base"))) models.add(entry.getValue().getAsString());
            else named(entry.getValue(), models);
        });
    }

    /** A model outside vanilla exists, with its parents and textures; a trim model is named by its full path. */
    private static void assertModel(Identifier model) throws IOException {
        // Vanilla models aren't looked up on the classpath; they and their parents pass unchecked.
        if (model.getNamespace().equals(Identifier.DEFAULT_NAMESPACE)) return;
        // A plain id like trophypedestals:block/foo becomes models/block/foo.json, while a path
        // already ending in .json is used as given.
        String path = model.getPath().endsWith(".json") ? model.getPath() : "models/" + model.getPath() + ".json";
        // json asserts the file exists, and getAsJsonObject throws if its top level isn't an
        // object.
        JsonObject json = json("/assets/" + model.getNamespace() + "/" + path).getAsJsonObject();
        // Parents are checked the same way, so a chain stops at the first vanilla parent.
        if (json.has("parent")) assertModel(Identifier.parse(json.get("parent").getAsString()));
        if (json.has("textures")) for (var texture : json.getAsJsonObject("textures").entrySet()) {
            // A "#" value refers to another texture key in the same model, not to a file, so there
            // is nothing to find.
            if (texture.getValue().getAsString().startsWith("#")) continue;
            Identifier id = Identifier.parse(texture.getValue().getAsString());
            // A texture id ns:path maps to /assets/ns/textures/path.png; the failure message is
            // that path.
            String file = "/assets/" + id.getNamespace() + "/textures/" + id.getPath() + ".png";
            // Vanilla textures pass without a lookup; only the mod's own must exist.
            assertTrue(id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) || PedestalJobsTest.class.getResource(file) != null, file);
        }
    }

    private static JsonElement json(String file) throws IOException {
        // The leading "/" in file makes the lookup start at the classpath root rather than this
        // class's package.
        InputStream in = PedestalJobsTest.class.getResourceAsStream(file);
        // A missing resource becomes an assertion failure naming the file instead of a
        // NullPointerException in the reader.
        assertNotNull(in, file);
        // Closing the reader also closes the stream it wraps.
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static long count(Registry<?> registry, Predicate<String> path) {
        // The predicate sees only the path, after the namespace filter, so vanilla ids never
        // count.
        return registry.keySet().stream()
                .filter(id -> id.getNamespace().equals(TrophyPedestalsMod.MOD_ID) && path.test(id.getPath())).count();
    }

    private static List<String> paths(Registry<?> registry) {
        // toList gives an unmodifiable list, so it is copied before Collections.sort, which sorts
        // in place.
        List<String> paths = new ArrayList<>(registry.keySet().stream()
                .filter(id -> id.getNamespace().equals(TrophyPedestalsMod.MOD_ID)).map(Identifier::getPath).toList());
        Collections.sort(paths);
        return paths;
    }

    @Test
    void job03ShowAnItemAndTakeItBack() {
        // job03 uses z = 0.
        BlockPos pos = new BlockPos(1000, 64, 0);
        ServerPlayer player = playerAt(pos);
        ServerLevel level = player.level();
        // A pedestal placed by a player records that player as owner, and it isn't lit while
        // empty.
        assertEquals(InteractionResult.SUCCESS, click(player, pos, 0.5, new ItemStack(Pedestals.DEFAULT.get())));
        assertEquals(player.getUUID(), pedestal(level, pos).owner());
        assertFalse(level.getBlockState(pos).getValue(PedestalBlock.LIT));

        // A click near the top with three diamonds shows one of them: the hand drops to 2 and the
        // block turns lit.
        assertEquals(InteractionResult.SUCCESS, click(player, pos, 0.9, new ItemStack(Items.DIAMOND, 3)));
        assertTrue(pedestal(level, pos).display().is(Items.DIAMOND));
        assertEquals(2, player.getMainHandItem().getCount());
        assertTrue(level.getBlockState(pos).getValue(PedestalBlock.LIT));

        // The empty-hand click replaces the 2 diamonds left in hand, so the count of 1 afterwards
        // is only the diamond taken back.
        assertEquals(InteractionResult.SUCCESS, click(player, pos, 0.9, ItemStack.EMPTY));
        assertTrue(pedestal(level, pos).display().isEmpty());
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));
        assertFalse(level.getBlockState(pos).getValue(PedestalBlock.LIT));

        // Two blocks along x, clear of the first pedestal.
        BlockPos trophyPos = pos.offset(2, 0, 0);
        // Placing a trophy stack puts down a pedestal already carrying the record, lit at once,
        // with the same owner rule as an empty pedestal.
        assertEquals(InteractionResult.SUCCESS, click(player, trophyPos, 0.5, trophy(PedestalRarities.EPIC)));
        assertTrue(level.getBlockState(trophyPos).getValue(PedestalBlock.LIT));
        // EPIC gives RANK 4; job08 shows RARE giving 3.
        assertEquals(4, level.getBlockState(trophyPos).getValue(PedestalBlock.RANK));
        assertEquals("Alex", pedestal(level, trophyPos).record().name());
        assertEquals(player.getUUID(), pedestal(level, trophyPos).owner());
    }

    @Test
    void job04GlassCase() {
        // job04 uses z = 10.
        BlockPos pos = new BlockPos(1000, 64, 10);
        ServerPlayer player = playerAt(pos);
        ServerLevel level = player.level();
        // Sets up a pedestal holding a diamond; these results aren't checked.
        click(player, pos, 0.5, new ItemStack(Pedestals.DEFAULT.get()));
        click(player, pos, 0.9, new ItemStack(Items.DIAMOND));

        // One of the two glass panes is used, and the case adds the vitrine top block above the
        // pedestal.
        assertEquals(InteractionResult.SUCCESS, click(player, pos, 0.9, new ItemStack(Items.GLASS, 2)));
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(pedestal(level, pos).glass());
        assertTrue(level.getBlockState(pos).getValue(PedestalBlock.CASED));
        assertTrue(level.getBlockState(pos.above()).is(Pedestals.VITRINE_TOP.get()));

        // Sneaking on the case lifts it and gives the glass back
        player.setShiftKeyDown(true);
        // A sneaking click high on the pedestal lifts the case and returns the glass.
        assertEquals(InteractionResult.SUCCESS, click(player, pos, 0.95, ItemStack.EMPTY));
        // Sneaking is reset so the next clicks act as plain clicks.
        player.setShiftKeyDown(false);
        assertFalse(pedestal(level, pos).glass());
        assertFalse(level.getBlockState(pos).getValue(PedestalBlock.CASED));
        assertTrue(level.getBlockState(pos.above()).isAir());
        // The click put an empty stack in hand, so the one glass counted is the pane given back.
        assertEquals(1, player.getInventory().countItem(Items.GLASS));
        // Lifting the case leaves the display item where it was.
        assertTrue(pedestal(level, pos).display().is(Items.DIAMOND));

        // The vitrine top: picking it gives the pedestal, sneaking on it lifts the case, it goes with its pedestal
        click(player, pos, 0.9, new ItemStack(Items.GLASS));
        // Picking the top block, without block data, gives the pedestal's item rather than the top
        // block's own.
        assertTrue(level.getBlockState(pos.above()).getCloneItemStack(level, pos.above(), false).is(Pedestals.DEFAULT.get().asItem()));
        player.setShiftKeyDown(true);
        // The sneaking click lands on the top block itself and still lifts the case.
        assertEquals(InteractionResult.SUCCESS, click(player, pos.above(), 0.3, ItemStack.EMPTY));
        player.setShiftKeyDown(false);
        assertFalse(pedestal(level, pos).glass());
        assertTrue(level.getBlockState(pos.above()).isAir());
        click(player, pos, 0.9, new ItemStack(Items.GLASS));
        assertTrue(level.getBlockState(pos.above()).is(Pedestals.VITRINE_TOP.get()));
        // The pedestal is removed directly, without drops, and the top must go with it.
        level.removeBlock(pos, false);
        assertTrue(level.getBlockState(pos.above()).isAir());

        // No room above: refused with a message, the glass stays in hand
        BlockPos walled = pos.offset(2, 0, 0);
        click(player, walled, 0.5, new ItemStack(Pedestals.DEFAULT.get()));
        click(player, walled, 0.9, new ItemStack(Items.DIAMOND));
        // Stone directly above leaves no room for the vitrine top.
        level.setBlockAndUpdate(walled.above(), Blocks.STONE.defaultBlockState());
        // The refusal returns FAIL and keeps the single glass pane in hand.
        assertEquals(InteractionResult.FAIL, click(player, walled, 0.9, new ItemStack(Items.GLASS)));
        assertFalse(pedestal(level, walled).glass());
        assertEquals(1, player.getMainHandItem().getCount());
        // The last overlay message must hold translatable contents; the cast fails on any other
        // kind.
        Component message = player.overlayMessages().getLast();
        assertEquals("trophypedestals.pedestal.no_room_for_case", ((TranslatableContents) message.getContents()).getKey());
    }

    @Test
    void job05Mannequin() {
        // job05 uses z = 20.
        BlockPos pos = new BlockPos(1000, 64, 20);
        ServerPlayer player = playerAt(pos);
        ServerLevel level = player.level();
        click(player, pos, 0.5, new ItemStack(Pedestals.DEFAULT.get()));
        // An armor stand turns the pedestal into a mannequin, which alone is enough to light it.
        assertEquals(InteractionResult.SUCCESS, click(player, pos, 0.9, new ItemStack(Items.ARMOR_STAND)));
        PedestalBlockEntity pedestal = pedestal(level, pos);
        assertTrue(pedestal.mannequin());
        assertTrue(level.getBlockState(pos).getValue(PedestalBlock.LIT));

        // Each item goes to the slot that fits it: helmet to head, sword to main hand, shield to
        // off hand.
        click(player, pos, 0.9, new ItemStack(Items.DIAMOND_HELMET));
        click(player, pos, 0.9, new ItemStack(Items.DIAMOND_SWORD));
        click(player, pos, 0.9, new ItemStack(Items.SHIELD));
        assertTrue(pedestal.outfit(EquipmentSlot.HEAD).is(Items.DIAMOND_HELMET));
        assertTrue(pedestal.outfit(EquipmentSlot.MAINHAND).is(Items.DIAMOND_SWORD));
        assertTrue(pedestal.outfit(EquipmentSlot.OFFHAND).is(Items.SHIELD));

        // A pose of 18 equal values, compared as a whole after the round trip.
        List<Float> pose = Collections.nCopies(18, 20f);
        // The client connection must exist before the payload is sent. The checks follow at once,
        // so the payload is handled before sendToServer returns.
        Network.connectClient(player);
        // The true flag switches on the player model and the list becomes the stand pose.
        Network.sendToServer(new AdjustMannequinPayload(pos, true, pose));
        assertTrue(pedestal.playerModel());
        assertEquals(pose, pedestal.standPose());

        // An empty hand strips it, then takes the stand itself
        click(player, pos, 0.9, ItemStack.EMPTY);
        assertTrue(pedestal.outfit(EquipmentSlot.HEAD).isEmpty());
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND_HELMET));
        assertEquals(1, player.getInventory().countItem(Items.SHIELD));
        assertTrue(pedestal.mannequin());
        // Only once the outfit is gone does an empty hand take the stand itself.
        click(player, pos, 0.9, ItemStack.EMPTY);
        assertFalse(pedestal.mannequin());
        assertEquals(1, player.getInventory().countItem(Items.ARMOR_STAND));
    }

    @Test
    void job07RedstoneAndLight() {
        // job07 uses z = 30.
        BlockPos pos = new BlockPos(1000, 64, 30);
        ServerPlayer player = playerAt(pos);
        ServerLevel level = player.level();
        click(player, pos, 0.5, new ItemStack(Pedestals.DEFAULT.get()));
        click(player, pos, 0.9, new ItemStack(Items.DIAMOND));
        PedestalBlockEntity pedestal = pedestal(level, pos);

        // In SHOW mode the pedestal is hidden and dark until it is powered.
        pedestal.setRedstone(PedestalBlockEntity.RedstoneMode.SHOW);
        assertFalse(pedestal.displayed());
        assertEquals(0, level.getBlockState(pos).getLightEmission());
        // A redstone block directly below powers it, which shows the diamond and lights the block
        // at 10.
        level.setBlockAndUpdate(pos.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertTrue(pedestal.displayed());
        assertEquals(10, level.getBlockState(pos).getLightEmission());
        // HIDE turns this round: powered means hidden, and the comparator output falls to 0.
        pedestal.setRedstone(PedestalBlockEntity.RedstoneMode.HIDE);
        assertFalse(pedestal.displayed());
        assertEquals(0, level.getBlockState(pos).getAnalogOutputSignal(level, pos, Direction.NORTH));
        // With the power gone, HIDE shows the diamond again and the comparator reads 1.
        level.removeBlock(pos.below(), false);
        assertTrue(pedestal.displayed());
        assertEquals(1, level.getBlockState(pos).getAnalogOutputSignal(level, pos, Direction.NORTH));

        // Two trophy pedestals at x + 2 and x + 4, to compare rarities.
        BlockPos common = pos.offset(2, 0, 0);
        BlockPos legendary = pos.offset(4, 0, 0);
        click(player, common, 0.5, trophy(PedestalRarities.COMMON));
        click(player, legendary, 0.5, trophy(PedestalRarities.LEGENDARY));
        // The checked pairs are COMMON giving comparator 1 and light 11, and LEGENDARY giving 5
        // and 15.
        assertEquals(1, level.getBlockState(common).getAnalogOutputSignal(level, common, Direction.NORTH));
        assertEquals(11, level.getBlockState(common).getLightEmission());
        assertEquals(5, level.getBlockState(legendary).getAnalogOutputSignal(level, legendary, Direction.NORTH));
        assertEquals(15, level.getBlockState(legendary).getLightEmission());
    }

    @Test
    void job08SaveAndLoad() {
        // job08 uses z = 40.
        BlockPos pos = new BlockPos(1000, 64, 40);
        ServerPlayer player = playerAt(pos);
        ServerLevel level = player.level();
        ItemStack trophy = trophy(PedestalRarities.RARE);
        // The material component set on the trophy stack is carried onto the placed pedestal.
        trophy.set(Pedestals.PEDESTAL_MATERIAL.get(), Identifier.withDefaultNamespace("stone"));
        click(player, pos, 0.5, trophy);
        PedestalBlockEntity pedestal = pedestal(level, pos);
        // Sets the settings the settings helper compares, plus an outfit, a look and a lock, so
        // the round trip has values to check.
        pedestal.setTextMode(PedestalBlockEntity.TextMode.ALWAYS);
        pedestal.setScale(2);
        pedestal.setHeight(1);
        pedestal.setSpins(false);
        pedestal.setTextHeight(1);
        pedestal.setTextScale(2);
        pedestal.setRotation(90, 10, -10);
        pedestal.setEffects(false);
        pedestal.setRedstone(PedestalBlockEntity.RedstoneMode.HIDE);
        pedestal.setSounds(false);
        pedestal.setAnimates(false);
        pedestal.setStatue(true);
        pedestal.setStatuePose(PedestalBlockEntity.StatuePose.values()[1]);
        pedestal.setAnimation("wave");
        pedestal.setCrown(false);
        pedestal.setCrownPlacement(1.5f, 0.25f, -0.25f);
        pedestal.setLight(false);
        pedestal.setAccess(PedestalBlockEntity.Access.TEAM);
        pedestal.setArmorStand(true);
        pedestal.setOutfit(EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
        pedestal.setMannequinLook(true, Collections.nCopies(18, 5f));
        pedestal.lock(Component.literal("Museum piece"));

        // The full-metadata save includes the block entity's type id and position, which
        // loadStatic needs to rebuild the same type.
        CompoundTag saved = pedestal.saveWithFullMetadata(level.registryAccess());
        PedestalBlockEntity loaded = (PedestalBlockEntity) BlockEntity.loadStatic(pos, level.getBlockState(pos), saved, level.registryAccess());
        // Arrays.asList lists compare element by element, so any setting lost in the load fails
        // here.
        assertEquals(settings(pedestal), settings(loaded));
        assertTrue(loaded.outfit(EquipmentSlot.HEAD).is(Items.GOLDEN_HELMET));
        // Saving the loaded copy must give an equal tag, so nothing is dropped or added on the way
        // through.
        assertEquals(saved, loaded.saveWithFullMetadata(level.registryAccess()));
        // A stand taken off under worn items stays off through a save and a load
        pedestal.setArmorStand(false);
        // A fresh load from a new save, taken after the stand was switched off.
        PedestalBlockEntity bare = (PedestalBlockEntity) BlockEntity.loadStatic(pos, level.getBlockState(pos),
                pedestal.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        assertFalse(bare.mannequin());
        assertTrue(bare.outfit(EquipmentSlot.HEAD).is(Items.GOLDEN_HELMET));

        // Broken and placed again, the pedestal keeps its trophy and material
        List<ItemStack> drops = Block.getDrops(level.getBlockState(pos), level, pos, pedestal);
        level.removeBlock(pos, false);
        BlockPos again = pos.offset(2, 0, 0);
        // The first drop is taken to be the pedestal item and placed two blocks along x.
        click(player, again, 0.5, drops.getFirst());
        assertEquals(pedestal.record(), pedestal(level, again).record());
        assertEquals(Identifier.withDefaultNamespace("stone"), pedestal(level, again).material());
        // The record survives the drop, so the new block still shows RARE as RANK 3.
        assertEquals(3, level.getBlockState(again).getValue(PedestalBlock.RANK));

        // A trophy cabinet keeps its trophies, their settings, its trim and its power
        BlockPos cabinetPos = pos.offset(4, 0, 0);
        // The cabinet is set directly rather than placed by the player.
        level.setBlockAndUpdate(cabinetPos, Pedestals.CABINETS.get(Pedestals.Material.OAK).get().defaultBlockState());
        TrophyCabinetBlockEntity cabinet = (TrophyCabinetBlockEntity) level.getBlockEntity(cabinetPos);
        // Settings for the first slot only; slot 1 keeps whatever the cabinet gives by default.
        DisplayedTrophySettings settings = new DisplayedTrophySettings(PedestalBlockEntity.TextMode.HIDDEN, false, 45, 5, 5,
                false, PedestalBlockEntity.RedstoneMode.SHOW, false, false, true, PedestalBlockEntity.StatuePose.STANDING, "wave", false, false);
        cabinet.setItem(0, trophy(PedestalRarities.EPIC));
        cabinet.setSettings(0, settings);
        cabinet.setItem(1, trophy(PedestalRarities.COMMON));
        cabinet.setTrim(TrophyDisplayBlock.GOLD);
        // Power is set before the save so it goes into the tag.
        cabinet.setPowered(true);
        CompoundTag cabinetSaved = cabinet.saveWithFullMetadata(level.registryAccess());
        TrophyCabinetBlockEntity cabinetLoaded = (TrophyCabinetBlockEntity) BlockEntity.loadStatic(cabinetPos,
                level.getBlockState(cabinetPos), cabinetSaved, level.registryAccess());
        // ItemStack.matches compares item, count and components, so the trophy records must
        // survive too.
        assertTrue(ItemStack.matches(cabinet.item(0), cabinetLoaded.item(0)));
        assertTrue(ItemStack.matches(cabinet.item(1), cabinetLoaded.item(1)));
        assertEquals(settings, cabinetLoaded.settings(0));
        assertEquals(TrophyDisplayBlock.GOLD, cabinetLoaded.trim());
        // As with the pedestal, a re-save of the loaded cabinet must equal the first save.
        assertEquals(cabinetSaved, cabinetLoaded.saveWithFullMetadata(level.registryAccess()));

        // Broken and placed again, the cabinet keeps its trim
        List<ItemStack> cabinetDrops = Block.getDrops(level.getBlockState(cabinetPos), level, cabinetPos, cabinet);
        level.removeBlock(cabinetPos, false);
        BlockPos cabinetAgain = pos.offset(6, 0, 0);
        click(player, cabinetAgain, 0.5, cabinetDrops.getFirst());
        assertEquals(TrophyDisplayBlock.GOLD, ((TrophyCabinetBlockEntity) level.getBlockEntity(cabinetAgain)).trim());
        // Placing the dropped item brings back both the stored trim and the GOLD_TRIM block state.
        assertTrue(level.getBlockState(cabinetAgain).getValue(TrophyDisplayBlock.GOLD_TRIM));
    }

    /** Every setting a pedestal keeps, to compare two pedestals by. */
    private static List<Object> settings(PedestalBlockEntity pedestal) {
        // Arrays.asList accepts null elements where List.of would throw, so any unset value can
        // still be listed and compared.
        return Arrays.asList(pedestal.record(), pedestal.material(), pedestal.owner(), pedestal.ownerName(), pedestal.textMode(),
                pedestal.scale(), pedestal.height(), pedestal.spins(), pedestal.textHeight(), pedestal.textScale(),
                pedestal.yaw(), pedestal.pitch(), pedestal.roll(), pedestal.effects(), pedestal.redstone(), pedestal.sounds(),
                pedestal.animates(), pedestal.statue(), pedestal.statuePose(), pedestal.animation(), pedestal.crown(),
                pedestal.crownScale(), pedestal.crownX(), pedestal.crownY(), pedestal.light(), pedestal.access(),
                pedestal.mannequin(), pedestal.playerModel(), pedestal.standPose(), pedestal.locked(), pedestal.refusal());
    }
}

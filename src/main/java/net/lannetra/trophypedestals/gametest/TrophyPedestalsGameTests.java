/*
 * Game tests that build pedestals, shelves and cabinets in a live test level, act on them, and
 * assert on what results. They act through block interactions, payload apply calls, loot functions
 * built from JSON, commands and the mod's API, then read block entity fields, block state
 * properties, item components and player inventories. The helpers share a fixed subject id, a test
 * trophy kind registered once, and fresh mock players. Server config values and registries outlive
 * a single test, so any test that changes a config resets it in a finally block, and registrations
 * are guarded by a lookup first.
 */
package net.lannetra.trophypedestals.gametest;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import net.lannetra.coolcatcore.api.gametest.GameTest;
import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalBlocks;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.api.PedestalSettings;
import net.lannetra.trophypedestals.api.TrophyKind;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.lannetra.trophypedestals.api.TrophyPedestals;
import net.lannetra.trophypedestals.feat.Feat;
import net.lannetra.trophypedestals.feat.Feats;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.lannetra.trophypedestals.network.AdjustMannequinPayload;
import net.lannetra.trophypedestals.network.AdjustPedestalPayload;
import net.lannetra.trophypedestals.network.SetLeaderboardPayload;
import net.lannetra.trophypedestals.pedestal.DisplayedTrophySettings;
import net.lannetra.trophypedestals.pedestal.Leaderboards;
import net.lannetra.trophypedestals.pedestal.MobLooks;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.Statues;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlock;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.lannetra.trophypedestals.pedestal.TrophySets;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The mod's works, in the game: trophies made and read, and pedestals showing them. */
public final class TrophyPedestalsGameTests {
    /**
     * The one subject every achievement trophy here is made for. The test kind ranks only this id
     * as rare, so loot and API calls that name no rank of their own are expected to come out rare
     * for it.
     */
    private static final Identifier SUBJECT = TrophyPedestalsMod.id("test_achievement");

    /**
     * Makes a new mock player on every call, so two calls in one test give two distinct players
     * with different UUIDs. Tests rely on this to tell an owner from a visitor, and a slayer from
     * a victim.
     */
    private static ServerPlayer player(GameTestHelper test) {
        return test.makeMockServerPlayerInLevel();
    }

    // A test kind, registered once: rare for the test subject, no rank for any other.
    private static Identifier kind() {
        var id = TrophyPedestalsMod.id("test_kind");
        // The kind registry outlives one test. Checking for the id first keeps a later call, from
        // this or another test, from registering it a second time, and every caller gets the same
        // id back either way.
        if (TrophyKinds.get(id) == null)
            TrophyKinds.register(id, new TrophyKind() {
                @Override
                public Component name(Identifier subject, boolean client) {
                    return Component.literal("Test Achievement");
                }

                @Override
                public ItemStack icon(Identifier subject, boolean client) {
                    return new ItemStack(Items.DIAMOND);
                }

                @Override
                public @Nullable PedestalRarity rarity(Identifier subject) {
                    // Null means this kind gives no rank for that subject. Only SUBJECT maps to
                    // RARE, which is what the loot-function and rarity checks below expect when
                    // they leave the rank out.
                    return subject.equals(SUBJECT) ? PedestalRarities.RARE : null;
                }
            });
        return id;
    }

    /**
     * Checks the achievement-trophy path end to end: the API creating a record, TrophyKinds
     * resolving its name, icon and rank (including for an unregistered kind), the set_trophy loot
     * function with and without a named rank, mod-registered ranks and their ordering, and the
     * default rank for records saved without one.
     */
    @GameTest
    public static void trophiesRecordAnyModsAchievements(GameTestHelper test) {
        var player = player(test);
        var kind = kind();
        // The four-argument create puts the trophy on the default pedestal item, which the
        // assertion then checks with is(...).
        var made = TrophyPedestals.create(kind, SUBJECT, PedestalRecord.Unlocker.TEAM, "Builders");
        PedestalRecord record = TrophyPedestals.record(made);
        test.assertTrue(record != null
                && record.kind().equals(kind) && record.subject().equals(SUBJECT)
                && record.unlocker() == PedestalRecord.Unlocker.TEAM && record.name().equals("Builders")
                && made.is(Pedestals.DEFAULT.get().asItem()), "the API makes a trophy on the default pedestal: " + record);
        test.assertTrue(TrophyPedestals.rarity(made) == PedestalRarities.RARE, "of the kind's rank for it");
        test.assertTrue(TrophyKinds.icon(record, false).is(Items.DIAMOND)
                && TrophyKinds.name(record, false).getString().equals("Test Achievement"), "showing the kind's icon and name");
        // The item name is checked by its translation key, not its rendered text, so the assertion
        // holds whatever language is loaded.
        test.assertTrue(made.get(DataComponents.ITEM_NAME).getContents() instanceof TranslatableContents name
                && name.getKey().equals("trophypedestals.pedestal.trophy_name"), "and named after it: " + made.get(DataComponents.ITEM_NAME));

        // An empty pedestal, an unknown kind, and a trophy made by a loot function.
        test.assertTrue(TrophyPedestals.record(new ItemStack(Pedestals.DEFAULT.get())) == null, "an empty pedestal records nothing");
        // This record points at a kind no registry holds. TrophyKinds must still answer for it:
        // the subject id as its name, an empty icon, and common as its rank.
        var orphan = new PedestalRecord(Identifier.fromNamespaceAndPath("gone", "kind"), SUBJECT,
                PedestalRecord.Unlocker.PLAYER, "x", 0L, PedestalRarities.COMMON.id());
        test.assertTrue(TrophyKinds.name(orphan, false).getString().equals(SUBJECT.toString())
                        && TrophyKinds.icon(orphan, false).isEmpty()
                        && TrophyKinds.rarity(orphan.kind(), SUBJECT) == PedestalRarities.COMMON,
                "an unknown kind shows its id, no icon, and is common");
        // Chest loot parameters with the mock player as this entity. The name check below expects
        // set_trophy to take the unlocker's name from that entity, with PLAYER as the unlocker.
        var params = new LootParams.Builder(test.getLevel())
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        var context = new LootContext.Builder(params).create(Optional.empty());
        // The function is decoded from JSON through the loot function codec, the same route a data
        // pack's loot table takes. getOrThrow fails the test outright if the JSON does not parse.
        var function = LootItemFunctions.ROOT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"function\": \"trophypedestals:set_trophy\", \"kind\": \"" + kind
                        + "\", \"subject\": \"" + SUBJECT + "\"}")).getOrThrow();
        // A quartz pedestal is used instead of the default one to show that the function works on
        // any pedestal block item, not just the one the API picks.
        PedestalRecord fromLoot = TrophyPedestals.record(function.apply(
                new ItemStack(Pedestals.BLOCKS_BY_STONE.get(Pedestals.Material.QUARTZ).get()), context));
        test.assertTrue(fromLoot != null && fromLoot.subject().equals(SUBJECT)
                && fromLoot.unlocker() == PedestalRecord.Unlocker.PLAYER
                && fromLoot.name().equals(player.getName().getString())
                && fromLoot.rarity().equals(PedestalRarities.RARE.id()), "set_trophy makes a pedestal a trophy, of the kind's rank: " + fromLoot);
        // The same function applied to plain stone must leave it without a record, because only
        // pedestal items become trophies.
        test.assertTrue(TrophyPedestals.record(
                function.apply(new ItemStack(Items.STONE), context)) == null, "and leaves other items alone");

        // A loot table names its own rank, by its bare name.
        var legendary = LootItemFunctions.ROOT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"function\": \"trophypedestals:set_trophy\", \"kind\": \"" + kind
                        + "\", \"subject\": \"" + SUBJECT + "\", \"rarity\": \"legendary\"}")).getOrThrow();
        // The bare name "legendary", with no namespace, must resolve to the LEGENDARY rank and
        // override the kind's RARE.
        test.assertTrue(TrophyPedestals.rarity(legendary.apply(new ItemStack(Pedestals.DEFAULT.get()), context))
                        == PedestalRarities.LEGENDARY, "set_trophy names a rank by its bare name");

        // The API names a rank, and a mod's own rank works as this mod's do.
        var epic = TrophyPedestals.create(Pedestals.DEFAULT.get(), kind, SUBJECT,
                PedestalRecord.Unlocker.PLAYER, "x", 0L, PedestalRarities.EPIC);
        // The seven-argument create names the block, unlocker, name, time and rank outright. It
        // does not consult the kind's rank.
        test.assertTrue(TrophyPedestals.rarity(epic) == PedestalRarities.EPIC, "the API names a rank");
        var mythicId = TrophyPedestalsMod.id("test_mythic");
        // Rank registration is global as well. The rank is looked up first and only registered
        // when find returns null, so a rerun in the same server reuses it instead of registering
        // the id twice.
        var mythic = PedestalRarities.find(mythicId);
        if (mythic == null)
            mythic = PedestalRarities.register(PedestalRarity.builder(mythicId, 6, 0xFF3355, 0xFFFFFF)
                    .rings(8, 20f).beam(5f).build());
        test.assertTrue(TrophyPedestals.rarity(TrophyPedestals.create(Pedestals.DEFAULT.get(), kind, SUBJECT,
                        PedestalRecord.Unlocker.PLAYER, "x", 0L, mythic)) == mythic,
                "a mod's rank works as this mod's do");
        var all = PedestalRarities.all();
        // The test's own rank must come last in all(), so it has to sort above every built-in
        // rank, with COMMON first.
        test.assertTrue(all.getFirst() == PedestalRarities.COMMON && all.getLast() == mythic,
                "ranks list from lowest to highest");

        // An unknown rank is common; so is a trophy from before ranks.
        test.assertTrue(PedestalRarities.get(Identifier.fromNamespaceAndPath("gone", "rank")) == PedestalRarities.COMMON,
                "an unknown rank is common");
        // JSON with no rarity field stands for a record saved before ranks existed. The codec must
        // fill in common rather than fail the parse.
        PedestalRecord old = PedestalRecord.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"kind\": \"" + kind + "\", \"subject\": \"" + SUBJECT
                        + "\", \"unlocker\": \"player\", \"unlocked_at\": 0}")).getOrThrow();
        test.assertTrue(old.rarity().equals(PedestalRarities.COMMON.id()), "a trophy from before ranks is common");
        test.succeed();
    }

    /**
     * Checks a plain pedestal's use: showing one item from a stack and lighting up, giving it
     * back, the adjust payload with the display tabs off and on, range limits, redstone showing,
     * ownership and access, refusing items once it is a trophy, and reading legacy facing keys.
     */
    @GameTest
    public static void craftedPedestalsDisplayAnItem(GameTestHelper test) {
        var player = player(test);
        // absolutePos turns a position relative to the test structure into a world position, so
        // each test keeps to its own blocks.
        BlockPos at = test.absolutePos(new BlockPos(1, 1, 1));
        test.getLevel().setBlockAndUpdate(at, Pedestals.DEFAULT.get().defaultBlockState());
        BlockState state = test.getLevel().getBlockState(at);
        // The same entity object is read throughout this test, so its accessors show each change
        // the moment it is made.
        PedestalBlockEntity pedestal = (PedestalBlockEntity) test.getLevel().getBlockEntity(at);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false);
        // Place an item: one of it goes on display, lighting the pedestal, and the rest stays in hand.
        player.setGameMode(GameType.SURVIVAL);
        // Three diamonds, so a single one taken is visible: 3 in hand becomes 1 on display and 2
        // left in the held stack.
        ItemStack held = new ItemStack(Items.DIAMOND, 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The state's useItemOn is called directly, with a hit on the top face. This is the entry
        // a player's right-click reaches, with no client involved.
        state.useItemOn(held, test.getLevel(), player, InteractionHand.MAIN_HAND, hit);
        test.assertTrue(pedestal.display().is(Items.DIAMOND) && pedestal.display().getCount() == 1 && held.getCount() == 2,
                "an item in hand goes on display, one of it");
        test.assertTrue(test.getLevel().getBlockState(at).getValue(PedestalBlock.LIT), "and the pedestal lights up");

        // Use empty-handed: the item comes back and the pedestal goes dark.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        state.useWithoutItem(test.getLevel(), player, hit);
        // At least one diamond must be somewhere in the inventory, since the returned item may
        // land in any slot, the emptied main hand included.
        test.assertTrue(pedestal.display().isEmpty() && player.getInventory().countItem(Items.DIAMOND) >= 1,
                "and comes back off with an empty hand");
        test.assertFalse(test.getLevel().getBlockState(at).getValue(PedestalBlock.LIT), "going dark again");

        // Its text shows when looked at by default, at the usual size.
        test.assertTrue(pedestal.textMode() == PedestalBlockEntity.TextMode.LOOKING && pedestal.scale() == 1f,
                "its text shows when looked at by default, at the usual size");

        // The adjust screen sets its text, spin, effects, sounds and redstone; a display pedestal's
        // size, place and text height stay as they are.
        player.setPos(Vec3.atCenterOf(at));
        // The arguments are positional. The later assertions tie 1.5 to scale, 1 to height, -2 to
        // text height, and 90, 30 and -45 to yaw, pitch and roll. With the display-pedestal tabs
        // off, only the text mode, spin, effects, sounds and redstone values take effect on this
        // first application.
        var change = new AdjustPedestalPayload(at, PedestalBlockEntity.TextMode.HIDDEN, 1.5f, 1f,
                false, -2f, 90f, 30f, -45f, false, PedestalBlockEntity.RedstoneMode.SHOW,
                false, false, false, PedestalBlockEntity.StatuePose.STANDING, "idle", 1f, true, 1f, 0f, 0f, true,
                PedestalBlockEntity.Access.PRIVATE);
        change.apply(player);
        // displayed() is false because the redstone mode is now SHOW and no signal reaches the
        // pedestal yet.
        test.assertTrue(pedestal.textMode() == PedestalBlockEntity.TextMode.HIDDEN && !pedestal.spins() && !pedestal.effects()
                        && pedestal.redstone() == PedestalBlockEntity.RedstoneMode.SHOW && !pedestal.displayed() && !pedestal.sounds(),
                "the screen hides its text, stills it and turns it");
        test.assertTrue(pedestal.scale() == 1f && pedestal.height() == 0f && pedestal.yaw() == 0f && pedestal.textHeight() == 0f,
                "but leaves a display pedestal's size, place and text as they are by default");

        // With the server's display pedestal tabs on, it takes those too.
        TrophyPedestalsConfig.DISPLAY_PEDESTAL_DISPLAY_SETTINGS.set(true);
        // Both tabs have to be on for the size, place and rotation values and for the text height.
        // Each one is reset in the finally block below.
        TrophyPedestalsConfig.DISPLAY_PEDESTAL_TEXT_SETTINGS.set(true);
        try {
            // The same payload is applied a second time. Now the values that were ignored before
            // land as well, which is how the test tells the two config states apart.
            change.apply(player);
            test.assertTrue(pedestal.scale() == 1.5f && pedestal.height() == 1f && pedestal.textHeight() == -2f
                            && pedestal.yaw() == 90f && pedestal.pitch() == 30f && pedestal.roll() == -45f && pedestal.animates(),
                    "with the server's display pedestal tabs on, it resizes it, raises it, lowers its text and turns it (and has no pose)");

            // A redstone signal shows a pedestal set to show while powered.
            test.getLevel().setBlockAndUpdate(at.north(), Blocks.REDSTONE_BLOCK.defaultBlockState());
            // A redstone block to the north powers the pedestal. With mode SHOW, that makes it
            // displayed. The block is removed right after, so later steps start unpowered.
            test.assertTrue(pedestal.powered() && pedestal.displayed(), "a redstone signal shows a pedestal set to show while powered");
            test.getLevel().setBlockAndUpdate(at.north(), Blocks.AIR.defaultBlockState());

            // An absurd scale or height is clamped to the allowed range.
            new AdjustPedestalPayload(at, PedestalBlockEntity.TextMode.ALWAYS, 99f, 99f,
                    true, 0f, 0f, 0f, 0f, true, PedestalBlockEntity.RedstoneMode.IGNORE, true, true, false,
                    PedestalBlockEntity.StatuePose.STANDING, "idle", 1f, true, 1f, 0f, 0f, true, PedestalBlockEntity.Access.PRIVATE).apply(player);
            // 99 is far beyond both limits. The test expects scale to settle at 20 and height at
            // 10, the tops of their allowed ranges.
            test.assertTrue(pedestal.textMode() == PedestalBlockEntity.TextMode.ALWAYS && pedestal.scale() == 20f
                            && pedestal.height() == 10f,
                    "within its limits");
        } finally {
            // Put the server's display pedestal tabs back as they were.
            TrophyPedestalsConfig.DISPLAY_PEDESTAL_DISPLAY_SETTINGS.reset();
            TrophyPedestalsConfig.DISPLAY_PEDESTAL_TEXT_SETTINGS.reset();
        }

        // Its owner may adjust it (and a game master may too); anyone may, with the server config open.
        var owner = player(test);
        // A second mock player becomes the owner, which leaves the test player as a visitor.
        pedestal.setOwner(owner);
        // A mock player may or may not hold game-master permission in this server, so the expected
        // answer for the visitor is computed rather than fixed. It is true for a game master, and
        // otherwise false, because the two UUIDs differ.
        var gamemaster = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(player.createCommandSourceStack());
        test.assertTrue(pedestal.canAdjust(owner)
                && pedestal.canAdjust(player) == (gamemaster || owner.getUUID().equals(player.getUUID())), "its owner may adjust it");
        // ANYONE lets every player adjust the pedestal regardless of owner. The finally block puts
        // the configured access back for the tests that follow.
        TrophyPedestalsConfig.PEDESTAL_ACCESS.set(TrophyPedestalsConfig.PedestalAccess.ANYONE);
        try {
            test.assertTrue(pedestal.canAdjust(player), "anyone may when the server says so");
        } finally {
            TrophyPedestalsConfig.PEDESTAL_ACCESS.reset();
        }

        // Use it standing, not sneaking.
        player.setShiftKeyDown(false);
        // A pedestal that is a trophy takes no item, and an old pedestal's `Facing` becomes its yaw.
        state = test.getLevel().getBlockState(at);
        // Applying a trophy item's components turns the placed pedestal into a trophy. From then
        // on, useItemOn must leave a held item untouched.
        pedestal.applyComponentsFromItemStack(TrophyPedestals.create(kind(), SUBJECT, PedestalRecord.Unlocker.PLAYER, "x"));
        var more = new ItemStack(Items.DIAMOND);
        state.useItemOn(more, test.getLevel(), player, InteractionHand.MAIN_HAND, hit);
        // The stack passed in is checked directly. Its count staying at 1 shows that nothing was
        // taken from it.
        test.assertTrue(pedestal.display().isEmpty() && more.getCount() == 1, "a trophy takes no item");
        var saved = new CompoundTag();
        saved.putFloat("Facing", 135f);
        // The tag carries only the legacy capitalised Facing key. loadCustomOnly must turn that
        // into yaw and leave pitch and roll at zero.
        pedestal.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, test.getLevel().registryAccess(), saved));
        test.assertTrue(pedestal.yaw() == 135f && pedestal.pitch() == 0f && pedestal.roll() == 0f, "an old pedestal's facing becomes its yaw");

        // A spot's old facing becomes its yaw, and a tilted spot keeps its pitch and roll through a save.
        CompoundTag oldSpotTag = new CompoundTag();
        // The spot codec reads a lowercase facing key, unlike the capitalised key the pedestal
        // entity reads.
        oldSpotTag.putFloat("facing", 45f);
        var oldSpot = DisplayedTrophySettings.CODEC.parse(NbtOps.INSTANCE, oldSpotTag).getOrThrow();
        // The pitch of 20 and roll of -30 cannot be held by a single legacy facing value. The
        // record must come back equal after an encode and decode round trip.
        var tilted = new DisplayedTrophySettings(PedestalBlockEntity.TextMode.LOOKING, true, 10f, 20f, -30f, true,
                PedestalBlockEntity.RedstoneMode.IGNORE, true, true, false, PedestalBlockEntity.StatuePose.STANDING, "idle", true, true);
        test.assertTrue(oldSpot.yaw() == 45f
                        && tilted.equals(DisplayedTrophySettings.CODEC.parse(NbtOps.INSTANCE,
                        DisplayedTrophySettings.CODEC.encodeStart(NbtOps.INSTANCE, tilted).getOrThrow()).getOrThrow()),
                "and a spot's, which keeps its pitch and roll");
        test.succeed();
    }

    // Mob trophies drop by the server's chance, ranked by strength, by kills or not at all; the
    // config is reset after.
    @SuppressWarnings("deprecation")
    @GameTest
    public static void mobsDropTrophiesNowAndThen(GameTestHelper test) {
        var player = player(test);
        var zombie = test.spawn(EntityTypes.ZOMBIE, 1, 1, 1);
        var byPlayer = test.getLevel().damageSources().playerAttack(player);
        // A fixed seed makes any random draw inside roll the same on every run.
        var random = RandomSource.create(1);
        // A chance of 1.0 keeps the first drops from depending on luck. The last check sets it to
        // 0.0 to show the other end of the range.
        TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(1.0);
        // Ranked by strength, a zombie is uncommon.
        TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(TrophyPedestalsConfig.MobTrophyRarity.STRENGTH);
        try { // `try` so the config is reset whether the test passes or fails.
            // roll returns the dropped stack, or null for no drop. The record is read from the
            // stack's MOB_TROPHY component.
            var rolled = MobTrophies.roll(zombie, byPlayer, random);
            var record = rolled == null ? null : rolled.get(Pedestals.MOB_TROPHY.get());
            test.assertTrue(record != null && record.type() == EntityTypes.ZOMBIE
                            && record.slayer().equals(player.getName().getString())
                            && record.rarity().equals(PedestalRarities.UNCOMMON.id()),
                    "a mob a player kills can drop its trophy: " + record);
            // A generic damage source has no player behind it, so no trophy drops even at full
            // chance.
            test.assertTrue(MobTrophies.roll(zombie, test.getLevel().damageSources().generic(), random) == null,
                    "but not one that dies otherwise");

            // Any living mob can be a trophy; an armour stand and a player are not mobs for it.
            test.assertTrue(MobTrophies.droppable(zombie)
                            && !MobTrophies.droppable(test.spawn(EntityTypes.ARMOR_STAND, 2, 1, 1))
                            && !MobTrophies.droppable(player),
                    "any living mob counts, not an armor stand or a player");
            // record is not null here: the first assertion would already have thrown and ended the
            // test.
            test.assertTrue(record.icon().getItem() instanceof SpawnEggItem,
                    "a mob's icon is its spawn egg");
            // tagged reads a rank straight from the mob's type, ahead of any strength or kill
            // count. The wither and the warden are checked at two different ranks.
            test.assertTrue(MobTrophies.tagged(EntityTypes.WITHER) == PedestalRarities.LEGENDARY
                            && MobTrophies.tagged(EntityTypes.WARDEN) == PedestalRarities.EPIC,
                    "bosses give grander trophies");
            // By its strength, a zombie is uncommon.
            test.assertTrue(MobTrophies.rarity(zombie) == PedestalRarities.UNCOMMON,
                    "a zombie's is uncommon by its strength: " + MobTrophies.strength(zombie));

            // The server can turn ranks off, or rank by the slayer's kills of the mob.
            TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(TrophyPedestalsConfig.MobTrophyRarity.NONE);
            // With ranks turned off, a drop still happens. Only its rank is the none value, which
            // isNone recognises.
            var blank = MobTrophies.roll(zombie, byPlayer, random);
            test.assertTrue(blank != null && PedestalRarities.isNone(
                            blank.get(Pedestals.MOB_TROPHY.get()).rarity()),
                    "and none when the server says so");
            TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(TrophyPedestalsConfig.MobTrophyRarity.KILLS);
            // The stat is written straight onto the slayer. Under KILLS, 30 zombie kills make the
            // drop rare, and resetting the stat to 0 below gives common.
            player.getStats().setValue(player, Stats.ENTITY_KILLED.get(EntityTypes.ZOMBIE), 30);
            var marked = MobTrophies.roll(zombie, byPlayer, random);
            test.assertTrue(marked != null && marked.get(Pedestals.MOB_TROPHY.get())
                            .rarity().equals(PedestalRarities.RARE.id()),
                    "thirty zombies killed make a zombie's trophy rare");
            player.getStats().setValue(player, Stats.ENTITY_KILLED.get(EntityTypes.ZOMBIE), 0);
            var fresh = MobTrophies.roll(zombie, byPlayer, random);
            test.assertTrue(fresh != null && fresh.get(Pedestals.MOB_TROPHY.get())
                            .rarity().equals(PedestalRarities.COMMON.id()),
                    "and a first one common");
            // byKills is called directly at both edges. 100 zombie kills reach legendary and 9
            // stay common, bracketing the 30 that gave rare above.
            test.assertTrue(MobTrophies.byKills(EntityTypes.ZOMBIE, 100) == PedestalRarities.LEGENDARY
                            && MobTrophies.byKills(EntityTypes.ZOMBIE, 9) == PedestalRarities.COMMON,
                    "a hundred kills make it legendary");
            // Bosses rank by fewer kills; the server can override a mob's or a tag's thresholds.
            test.assertTrue(MobTrophies.byKills(EntityTypes.WITHER, 5) == PedestalRarities.LEGENDARY
                            && MobTrophies.byKills(EntityTypes.WARDEN, 5) == PedestalRarities.RARE,
                    "five withers make a legendary trophy, five wardens a rare one");
            // Override entries are read one by one, and the first cannot be parsed, so it must be
            // skipped without dropping the rest. With these entries, 5 wither kills fall below the
            // wither's own first threshold of 10 and stay common. The ender dragon, covered only
            // by the tag's entry, reaches that entry's fourth threshold of 5 and is legendary.
            TrophyPedestalsConfig.KILLS_OVERRIDES.set(List.of("not an entry",
                    "#trophypedestals:legendary_mob_trophies = 1, 2, 3, 5",
                    "minecraft:wither = 10, 20, 30, 40"));
            test.assertTrue(MobTrophies.byKills(EntityTypes.WITHER, 5) == PedestalRarities.COMMON
                            && MobTrophies.byKills(EntityTypes.ENDER_DRAGON, 5) == PedestalRarities.LEGENDARY,
                    "the wither's own entry wins over its tag's; the dragon keeps the tag's; an unreadable entry is skipped");
            // Ranking goes back to strength before mob trophies are switched off, so that the null
            // that follows comes from the off switch alone.
            TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(TrophyPedestalsConfig.MobTrophyRarity.STRENGTH);
            TrophyPedestalsConfig.MOB_TROPHIES.set(false);
            test.assertTrue(MobTrophies.roll(zombie, byPlayer, random) == null, "and none while they're turned off");
            // The switch is restored at once so that the next check tests only the zero chance.
            TrophyPedestalsConfig.MOB_TROPHIES.reset();
            TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(0.0);
            test.assertTrue(MobTrophies.roll(zombie, byPlayer, random) == null, "or at no chance");
        } finally {
            // Every config this test touched is reset here, including ones already reset above, so
            // a failed assertion at any point still leaves the defaults behind.
            TrophyPedestalsConfig.MOB_TROPHIES.reset();
            TrophyPedestalsConfig.MOB_TROPHY_CHANCE.reset();
            TrophyPedestalsConfig.MOB_TROPHY_RARITY.reset();
            TrophyPedestalsConfig.KILLS_OVERRIDES.reset();
        }

        // Placed, a mob trophy keeps its mob; set to show while powered, it is on and lit only with a signal.
        BlockPos at = test.absolutePos(new BlockPos(3, 1, 3));
        // A rare zombie trophy item. It is placed by setting a bare pedestal block and copying the
        // item's components onto its entity, as the other tests do.
        var made = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "x", 0L, PedestalRarities.RARE);
        test.getLevel().setBlockAndUpdate(at, Pedestals.DEFAULT.get().defaultBlockState());
        PedestalBlockEntity pedestal = (PedestalBlockEntity) test.getLevel().getBlockEntity(at);
        pedestal.applyComponentsFromItemStack(made);
        test.assertTrue(pedestal.isTrophy() && pedestal.mobTrophy() != null
                        && PedestalRarities.RARE.id().equals(pedestal.rarity()),
                "the placed pedestal keeps its mob");
        // LIT is forced on first. The next check then shows that setting the redstone mode alone
        // turns the light off when no signal is present.
        test.getLevel().setBlockAndUpdate(at, test.getLevel().getBlockState(at).setValue(PedestalBlock.LIT, true));
        pedestal.setRedstone(PedestalBlockEntity.RedstoneMode.SHOW);
        test.assertTrue(!pedestal.on() && !test.getLevel().getBlockState(at).getValue(PedestalBlock.LIT),
                "an unpowered trophy set to show while powered is off and dark");
        test.getLevel().setBlockAndUpdate(at.north(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        test.assertTrue(pedestal.on() && test.getLevel().getBlockState(at).getValue(PedestalBlock.LIT),
                "and a signal turns it on, lit");
        // light is read from the block state. The test expects 13 for a rare trophy's rank.
        test.assertTrue(PedestalBlock.light(test.getLevel().getBlockState(at)) == 13,
                "as brightly as a rare trophy's rank says (13 of 15): " + PedestalBlock.light(test.getLevel().getBlockState(at)));
        // Removing the redstone block must turn the pedestal off and clear LIT again.
        test.getLevel().setBlockAndUpdate(at.north(), Blocks.AIR.defaultBlockState());
        test.assertTrue(!pedestal.on() && !test.getLevel().getBlockState(at).getValue(PedestalBlock.LIT),
                "and off again without it");
        test.succeed();
    }

    // A mob trophy keeps how its mob looked, without where it was, who it was or how it was.
    @GameTest
    public static void mobTrophiesKeepTheMobsLook(GameTestHelper test) {
        // The look is set up to show both halves of the capture. Baby, helmet and custom name
        // should be kept (the record later reports the name Bob), while the low health, position
        // and identity should not.
        var zombie = test.spawn(EntityTypes.ZOMBIE, 1, 1, 1);
        zombie.setBaby(true);
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
        zombie.setHealth(1f);
        zombie.setCustomName(Component.literal("Bob"));
        // capture returns a compound tag of the mob's data, already stripped of the keys the
        // assertion below rules out.
        var look = MobLooks.capture(zombie);
        test.assertTrue(!look.isEmpty() && !look.contains("Pos") && !look.contains("UUID")
                        && !look.contains("Health") && !look.contains("Brain"),
                "a trophy keeps how its mob looked, not where it was or how it was: " + look.keySet());

        // Shown from its look, it is a baby zombie in the golden helmet, at full health.
        var shown = EntityTypes.ZOMBIE.create(test.getLevel(), EntitySpawnReason.LOAD);
        // create with LOAD only builds the entity object and does not add it to the level, so it
        // can receive a look without appearing in the world.
        test.assertTrue(shown != null, "a zombie can be made");
        // The level's registry access is passed so that registry-based values in the tag, such as
        // the helmet item, can be read back.
        MobLooks.apply(shown, look, test.getLevel().registryAccess());
        test.assertTrue(shown.isBaby() && shown.getItemBySlot(EquipmentSlot.HEAD).is(Items.GOLDEN_HELMET)
                        && shown.getHealth() == shown.getMaxHealth(),
                "and the mob made to show it looks the same, at full health");

        // A look given by a pack may say anything: nothing in it can kill the mob shown.
        var odd = look.copy();
        // The look is copied first, leaving the original intact for the record built below. A
        // Health of 0 would leave the mob dead if the tag were loaded as is, yet apply must still
        // give full health.
        odd.putFloat("Health", 0f);
        odd.putBoolean("NoAI", false);
        var packed = EntityTypes.ZOMBIE.create(test.getLevel(), EntitySpawnReason.LOAD);
        MobLooks.apply(packed, odd, test.getLevel().registryAccess());
        test.assertTrue(packed.getHealth() == packed.getMaxHealth(), "a look given by a pack can't kill the mob shown");

        // The look is saved with the record; an old record has none.
        var record = new MobTrophyRecord(Identifier.withDefaultNamespace("zombie"), "x", 0L,
                PedestalRarities.COMMON.id(), look);
        // Encoding and then decoding must give back an equal record, look included.
        var saved = MobTrophyRecord.CODEC.parse(NbtOps.INSTANCE,
                MobTrophyRecord.CODEC.encodeStart(NbtOps.INSTANCE, record).getOrThrow()).getOrThrow();
        // The four-argument constructor stands for an old record. Its look must be empty rather
        // than missing.
        test.assertTrue(saved.equals(record)
                        && new MobTrophyRecord(record.entity(), "x", 0L, record.rarity()).look().isEmpty(),
                "the look is saved with the record, and an old record has none");

        // A named mob's trophy goes by that name, any other by the mob's own.
        test.assertTrue(record.mobName().getString().equals("Bob")
                        && new MobTrophyRecord(record.entity(), "x", 0L,
                                record.rarity()).mobName().getString().equals("Zombie"),
                "a named mob's trophy goes by its name: " + record.mobName().getString());
        test.succeed();
    }

    // The routes that give a mob trophy besides a kill's drop: a loot function, in a mob's loot or
    // any other, the command, and the API.
    @SuppressWarnings("deprecation")
    @GameTest
    public static void packsCommandsAndModsGiveMobTrophies(GameTestHelper test) {
        var player = player(test);
        var name = player.getName().getString();
        var zombie = test.spawn(EntityTypes.ZOMBIE, 1, 1, 1);
        zombie.setBaby(true);

        // In a mob's death loot it makes the mob's trophy, as the mob looked, slain by the killer,
        // ranked by its strength.
        var setFromMob = LootItemFunctions.ROOT_CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"function\": \"trophypedestals:set_mob_trophy\"}")).getOrThrow();
        // Entity loot parameters shaped like a real death: the zombie as this entity, a player
        // attack as the damage source, and the player as the last player to deal damage.
        var killParams = new LootParams.Builder(test.getLevel())
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .withParameter(LootContextParams.THIS_ENTITY, zombie)
                .withParameter(LootContextParams.DAMAGE_SOURCE, test.getLevel().damageSources().playerAttack(player))
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
                .create(LootContextParamSets.ENTITY);
        // With no fields in its JSON, the function copies the mob from this entity, which here is
        // the baby zombie.
        var onZombie = setFromMob.apply(new ItemStack(Pedestals.DEFAULT.get()),
                new LootContext.Builder(killParams).create(Optional.empty()));
        var fromDeath = TrophyPedestals.mobRecord(onZombie);
        // IsBaby in the copied look shows the appearance was captured. The uncommon rank comes
        // from the zombie's strength.
        test.assertTrue(fromDeath != null && fromDeath.type() == EntityTypes.ZOMBIE
                        && fromDeath.slayer().equals(name) && fromDeath.look().getBooleanOr("IsBaby", false)
                        && fromDeath.rarity().equals(PedestalRarities.UNCOMMON.id()),
                "set_mob_trophy in a mob's loot table makes its trophy, as it looked: " + fromDeath);

        // In other loot it makes the mob it names, with no look; naming none there, or on another
        // item, it does nothing.
        var setName = LootItemFunctions.ROOT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"function\": \"trophypedestals:set_mob_trophy\", \"entity\": \"minecraft:wither\", \"rarity\": \"epic\"}")).getOrThrow();
        var chestParams = new LootParams.Builder(test.getLevel())
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        var chest = new LootContext.Builder(chestParams).create(Optional.empty());
        // Chest parameters have no dying mob. The function therefore makes the mob it names, takes
        // the slayer from this entity, and keeps the rank given in the JSON.
        var fromChest = TrophyPedestals.mobRecord(setName.apply(
                new ItemStack(Pedestals.BLOCKS_BY_STONE.get(Pedestals.Material.QUARTZ).get()), chest));
        test.assertTrue(fromChest != null && fromChest.type() == EntityTypes.WITHER
                        && fromChest.slayer().equals(name) && fromChest.look().isEmpty()
                        && fromChest.rarity().equals(PedestalRarities.EPIC.id()),
                "and from a chest, the mob it names: " + fromChest);
        // The field-less function in chest loot has no mob to copy and none named, so the pedestal
        // must come back without a record.
        test.assertTrue(TrophyPedestals.mobRecord(setFromMob.apply(new ItemStack(Pedestals.DEFAULT.get()), chest)) == null,
                "naming no mob where the loot isn't for one leaves the pedestal empty");
        test.assertTrue(TrophyPedestals.mobRecord(setName.apply(new ItemStack(Items.STONE), chest)) == null,
                "and other items are left alone");

        // The command gives a mob's trophy, on a named pedestal and of a named rank if given, and
        // none for an arrow.
        var givesBefore = countMobTrophies(player);
        // Each command runs as the player, with output suppressed. The three runs give a wither
        // trophy, a rare creeper on a quartz pedestal, and nothing for the arrow, so the count
        // must rise by exactly two.
        test.getLevel().getServer().getCommands().performPrefixedCommand(
                test.getLevel().getServer().createCommandSourceStack().withEntity(player).withSuppressedOutput(),
                "trophypedestals mob_trophy @s minecraft:wither");
        test.getLevel().getServer().getCommands().performPrefixedCommand(
                test.getLevel().getServer().createCommandSourceStack().withEntity(player).withSuppressedOutput(),
                "trophypedestals mob_trophy @s minecraft:creeper trophypedestals:quartz_pedestal rare");
        test.getLevel().getServer().getCommands().performPrefixedCommand(
                test.getLevel().getServer().createCommandSourceStack().withEntity(player).withSuppressedOutput(),
                "trophypedestals mob_trophy @s minecraft:arrow");
        test.assertTrue(countMobTrophies(player) == givesBefore + 2,
                "/trophypedestals mob_trophy gives them, and not for an arrow: " + (countMobTrophies(player) - givesBefore));
        // The wither's is legendary; the creeper's keeps the named rank and pedestal.
        boolean wither = false, creeper = false;
        // Every slot is scanned, because the given trophies may sit anywhere in the inventory.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            var stack = player.getInventory().getItem(i);
            var recordOf = TrophyPedestals.mobRecord(stack);
            if (recordOf == null) continue;
            // Using |= keeps each flag true once any slot has matched. The creeper's check also
            // requires the quartz pedestal item named in the command.
            wither |= recordOf.type() == EntityTypes.WITHER && recordOf.rarity().equals(PedestalRarities.LEGENDARY.id());
            creeper |= recordOf.type() == EntityTypes.CREEPER && recordOf.rarity().equals(PedestalRarities.RARE.id())
                    && stack.is(Pedestals.BLOCKS_BY_STONE.get(Pedestals.Material.QUARTZ).get().asItem());
        }
        test.assertTrue(wither && creeper, "a wither's is legendary by its toughness, and a named rank and pedestal are kept");

        // And by the API, from the mob itself: ranked by its strength, its look copied.
        var gift = TrophyPedestals.createMob(zombie, "Alex");
        // createMob copies the look straight from the zombie and ranks it by strength, with the
        // slayer name as given.
        var byApi = TrophyPedestals.mobRecord(gift);
        test.assertTrue(byApi != null && byApi.slayer().equals("Alex") && byApi.look().getBooleanOr("IsBaby", false)
                        && TrophyPedestals.rarity(gift) == PedestalRarities.UNCOMMON,
                "the API makes one from a mob, as it looks: " + byApi);
        test.succeed();
    }

    /**
     * Counts inventory slots whose stack carries a mob trophy record, not the items in them: two
     * trophies stacked in one slot count once. The before-and-after comparison in the command test
     * only adds up if each given trophy fills its own slot.
     */
    private static int countMobTrophies(ServerPlayer player) {
        int countedUp = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            if (player.getInventory().getItem(i).has(Pedestals.MOB_TROPHY.get()))
                countedUp++;
        return countedUp;
    }

    // A custom pedestal takes its material from its item's data, is named after it, and keeps it
    // placed and broken.
    @SuppressWarnings("deprecation")
    @GameTest
    public static void customPedestalsTakeTheirMaterialFromData(GameTestHelper test) {
        var level = test.getLevel();

        // Without a material it is just a pedestal, wherever its name is shown; with one, its own.
        var unnamed = new ItemStack(Pedestals.CUSTOM_ITEM.get());
        test.assertTrue(unnamed.getHoverName().getContents() instanceof TranslatableContents plain
                        && plain.getKey().equals("block.trophypedestals.custom_pedestal"),
                "a custom pedestal with no material is just a pedestal: " + unnamed.getHoverName());
        // PEDESTAL_MATERIAL holds a block id. Setting it must switch the hover name from the plain
        // key to the named variant's key.
        unnamed.set(Pedestals.PEDESTAL_MATERIAL.get(), BuiltInRegistries.BLOCK.getKey(Blocks.AMETHYST_BLOCK));
        test.assertTrue(unnamed.getHoverName().getContents() instanceof TranslatableContents named
                        && named.getKey().equals("block.trophypedestals.custom_pedestal.named"),
                "and one of amethyst is named after it: " + unnamed.getHoverName());

        // Placed from the item, it takes the item's material as its own, and breaks back into a
        // pedestal of that material.
        var at = test.absolutePos(new BlockPos(1, 1, 1));
        // The bare custom block is placed first and given the item's components afterwards, which
        // copies the material onto the block entity.
        level.setBlockAndUpdate(at, Pedestals.CUSTOM.get().defaultBlockState());
        var pedestal = (PedestalBlockEntity) level.getBlockEntity(at);
        test.assertTrue(pedestal != null, "a custom pedestal has a pedestal's block entity");
        pedestal.applyComponentsFromItemStack(unnamed);
        test.assertTrue(BuiltInRegistries.BLOCK.getKey(Blocks.AMETHYST_BLOCK).equals(pedestal.material()),
                "placed, it keeps its material");
        // getDrops receives the block entity so the loot can copy the material back onto the
        // dropped item. Exactly one item is expected.
        var drops = Block.getDrops(level.getBlockState(at), level, at, pedestal);
        test.assertTrue(drops.size() == 1 && drops.getFirst().is(Pedestals.CUSTOM_ITEM.get())
                        && BuiltInRegistries.BLOCK.getKey(Blocks.AMETHYST_BLOCK).equals(
                        drops.getFirst().get(Pedestals.PEDESTAL_MATERIAL.get())),
                "and broken, it drops a pedestal of the same material: " + drops);

        // A trophy on one keeps the trophy's name.
        var trophy = MobTrophies.trophy(Pedestals.CUSTOM.get(), EntityTypes.ZOMBIE, "x", 0L, PedestalRarities.RARE);
        // Once a record is present, the trophy's name key must win over the material-named key.
        trophy.set(Pedestals.PEDESTAL_MATERIAL.get(), BuiltInRegistries.BLOCK.getKey(Blocks.AMETHYST_BLOCK));
        test.assertTrue(trophy.getHoverName().getContents() instanceof TranslatableContents trophyName
                        && trophyName.getKey().equals("trophypedestals.pedestal.trophy_name"),
                "a trophy on one keeps its trophy's name");

        // With the example pack's folder given, its amethyst pedestal recipe reads and makes an
        // amethyst pedestal.
        String pack = System.getProperty("trophypedestals.testpack");
        if (pack == null) { // no pack given for this run: the checks above are all there is
            test.succeed();
            return;
        }
        try {
            // The recipe is read from the pack folder given on the command line, at its data path
            // under the example namespace.
            var recipe = JsonParser.parseString(Files.readString(Path.of(pack, "data",
                    "trophypedestals_example", "recipe", "amethyst_pedestal.json"))).getAsJsonObject();
            // A serialization context bound to the level's registries is needed to decode the item
            // ids in the recipe JSON.
            var ops = level.registryAccess().createSerializationContext(JsonOps.INSTANCE);
            test.assertTrue(Recipe.CODEC.parse(ops, recipe).isSuccess(),
                    "the example pack's amethyst pedestal recipe reads");
            // The recipe's result is decoded on its own so its item and material component can be
            // checked directly.
            var made = ItemStack.CODEC.parse(ops, recipe.get("result")).getOrThrow();
            test.assertTrue(made.is(Pedestals.CUSTOM_ITEM.get())
                            && BuiltInRegistries.BLOCK.getKey(Blocks.AMETHYST_BLOCK).equals(
                            made.get(Pedestals.PEDESTAL_MATERIAL.get())),
                    "and makes an amethyst pedestal: " + made);
        } catch (IOException e) {
            // An unreadable recipe file fails the test, with the exception's text in the failure
            // message.
            throw test.assertionException("the example pack's amethyst pedestal recipe can be read: " + e);
        }
        test.succeed();
    }

    /**
     * Checks player statues: player trophies are off by default and, once on, drop for a kill by
     * another player but not for one's own death. It then checks that an achievement trophy can
     * show its player's statue, that pose, animation, crown and light survive a save, that a bad
     * animation name falls back to idle, and that a team's trophy can't show a statue.
     */
    @GameTest
    public static void playersGetStatues(GameTestHelper test) {
        var victim = player(test);
        var slayer = player(test);
        var random = RandomSource.create(1);
        // A player attack by the second mock player, so the victim's death counts as a kill by
        // someone else.
        var byPlayer = test.getLevel().damageSources().playerAttack(slayer);

        // Player trophies are off by default; turned on, a player killed by another drops their
        // statue, but none for their own death.
        TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(1.0);
        try {
            // At full chance, a null here can only come from player trophies being off by default.
            test.assertTrue(MobTrophies.roll(victim, byPlayer, random) == null, "player trophies are off by default");
            TrophyPedestalsConfig.PLAYER_TROPHIES.set(true);
            var rolled = MobTrophies.roll(victim, byPlayer, random);
            var record = rolled == null ? null : TrophyPedestals.mobRecord(rolled);
            // A statue's record uses the FIGURE type and keeps a profile entry in its look. It is
            // named after the victim and slain by the other player.
            test.assertTrue(record != null && record.type() == Statues.FIGURE && record.look().contains("profile")
                            && record.slayer().equals(slayer.getName().getString())
                            && record.mobName().getString().equals(victim.getName().getString()),
                    "turned on, it's the player's statue, slain by their killer and named after them: " + record);
            test.assertTrue(record.icon().is(Items.PLAYER_HEAD), "its icon is their head");
            // The damage source is the victim's own attack, so this counts as a self-inflicted
            // death and gives no statue.
            test.assertTrue(MobTrophies.roll(victim, test.getLevel().damageSources().playerAttack(victim), random) == null,
                    "but not for their own death");
        } finally {
            TrophyPedestalsConfig.PLAYER_TROPHIES.reset();
            TrophyPedestalsConfig.MOB_TROPHY_CHANCE.reset();
        }

        // A player's achievement trophy can be shown as their statue; a team's can't.
        BlockPos at = test.absolutePos(new BlockPos(1, 1, 1));
        test.getLevel().setBlockAndUpdate(at, Pedestals.DEFAULT.get().defaultBlockState());
        PedestalBlockEntity pedestal = (PedestalBlockEntity) test.getLevel().getBlockEntity(at);
        // A PLAYER trophy named after the victim, which is the case where a statue can be shown.
        pedestal.applyComponentsFromItemStack(TrophyPedestals.create(kind(), SUBJECT, PedestalRecord.Unlocker.PLAYER, victim.getName().getString()));
        test.assertTrue(pedestal.canShowStatue() && !pedestal.statue(), "a player's achievement trophy can show their statue, and shows its icon by default");
        // The adjust screen turns the statue on.
        victim.setPos(Vec3.atCenterOf(at));
        // Unlike the earlier payloads, this one asks for the statue. It is applied by the victim,
        // who stands at the pedestal.
        var screen = new AdjustPedestalPayload(at, PedestalBlockEntity.TextMode.LOOKING, 1f, 0f, true, 0f, 0f, 0f, 0f,
                true, PedestalBlockEntity.RedstoneMode.IGNORE, true, true, true, PedestalBlockEntity.StatuePose.STANDING,
                "idle", 1f, true, 1f, 0f, 0f, true, PedestalBlockEntity.Access.PRIVATE);
        screen.apply(victim);
        test.assertTrue(pedestal.statue() && pedestal.showsStatue(), "the screen sets it to show the statue");

        // A statue can be posed, and the pose survives a save. So does the animation it plays...
        PedestalSettings.set(pedestal, PedestalSettings.get(pedestal).toBuilder().statuePose(PedestalBlockEntity.StatuePose.SLEEPING).build());
        // The pose is changed through a builder copy of the current settings. Saving with full
        // metadata and loading with loadStatic then builds a new entity from the tag, so the check
        // reads the stored value, not the live object.
        var reloaded = (PedestalBlockEntity) BlockEntity.loadStatic(at, pedestal.getBlockState(),
                pedestal.saveWithFullMetadata(test.getLevel().registryAccess()), test.getLevel().registryAccess());
        test.assertTrue(reloaded != null && reloaded.statuePose() == PedestalBlockEntity.StatuePose.SLEEPING
                        && reloaded.statuePose().lying(),
                "a statue can be posed, and keeps its pose");
        PedestalSettings.set(pedestal, PedestalSettings.get(pedestal).toBuilder().animation("walk").build());
        // The same save-and-load round trip is used for the animation, the crown and the light,
        // each changed alone through the builder.
        reloaded = (PedestalBlockEntity) BlockEntity.loadStatic(at, pedestal.getBlockState(),
                pedestal.saveWithFullMetadata(test.getLevel().registryAccess()), test.getLevel().registryAccess());
        test.assertTrue(reloaded != null && reloaded.animation().equals("walk"), "a statue keeps the animation it plays");

        // ...and so does its crown, worn by default.
        test.assertTrue(pedestal.crown(), "a pedestal wears its crown by default");
        PedestalSettings.set(pedestal, PedestalSettings.get(pedestal).toBuilder().crown(false).build());
        reloaded = (PedestalBlockEntity) BlockEntity.loadStatic(at, pedestal.getBlockState(),
                pedestal.saveWithFullMetadata(test.getLevel().registryAccess()), test.getLevel().registryAccess());
        test.assertTrue(reloaded != null && !reloaded.crown(), "a hidden crown stays hidden");

        // And so does its showcase light, on by default.
        test.assertTrue(pedestal.light(), "a pedestal's showcase light is on by default");
        PedestalSettings.set(pedestal, PedestalSettings.get(pedestal).toBuilder().light(false).build());
        reloaded = (PedestalBlockEntity) BlockEntity.loadStatic(at, pedestal.getBlockState(),
                pedestal.saveWithFullMetadata(test.getLevel().registryAccess()), test.getLevel().registryAccess());
        test.assertTrue(reloaded != null && !reloaded.light(), "a showcase light turned off stays off");

        // A name that isn't an animation (or tries to climb out of the folder) plays idle, not nothing.
        pedestal.setAnimation("../Not An Animation");
        // A name with a parent-directory step and spaces is not a valid animation. setAnimation
        // stores idle in its place.
        test.assertTrue(pedestal.animation().equals("idle"), "an animation name that isn't one plays as idle");

        // A team's trophy can't show a statue.
        pedestal.applyComponentsFromItemStack(TrophyPedestals.create(kind(), SUBJECT, PedestalRecord.Unlocker.TEAM, "Builders"));
        // Applying a TEAM trophy over the player's one must withdraw the statue option.
        test.assertFalse(pedestal.canShowStatue(), "a team's can't");
        test.succeed();
    }

    /**
     * Checks the API for mods: finding a pedestal by position, forcing settings and locking them
     * with a custom refusal, the player's payload being ignored while locked, the lock and message
     * surviving a save, the default and silent refusals, and unlocking that keeps the forced
     * settings.
     */
    @GameTest
    public static void modsCanLockPedestalSettings(GameTestHelper test) {
        var player = player(test);
        BlockPos at = test.absolutePos(new BlockPos(1, 1, 1));
        test.getLevel().setBlockAndUpdate(at, Pedestals.DEFAULT.get().defaultBlockState());
        PedestalBlockEntity pedestal = (PedestalBlockEntity) test.getLevel().getBlockEntity(at);

        // A mod finds the pedestal where it stands, and none above it.
        player.setPos(Vec3.atCenterOf(at));
        // pedestalAt gives an Optional: the entity at a pedestal's position, and empty for the air
        // above it.
        test.assertTrue(PedestalBlocks.pedestalAt(test.getLevel(), at).orElse(null) == pedestal
                        && PedestalBlocks.pedestalAt(test.getLevel(), at.above()).isEmpty(),
                "a mod finds the pedestal at a position, and none where there's none");

        // With no owner, it starts open to anyone and unlocked.
        test.assertTrue(pedestal.canAdjust(player) && !PedestalSettings.isLocked(pedestal),
                "a pedestal with no owner starts open to anyone");

        // A mod sets its settings and locks them, with a line of its own for the refusal.
        var refusal = Component.literal("Hands off");
        // force writes the settings and locks the pedestal in one call. The refusal component
        // becomes the message players get.
        PedestalSettings.force(pedestal, PedestalSettings.Settings.builder()
                        .scale(2f).spins(false).rotation(90f, 30f, -45f).build(), refusal);
        test.assertTrue(pedestal.scale() == 2f && !pedestal.spins()
                        && pedestal.yaw() == 90f && pedestal.pitch() == 30f && pedestal.roll() == -45f
                        && PedestalSettings.isLocked(pedestal) && !pedestal.canAdjust(player)
                        && PedestalSettings.refusal(pedestal).orElseThrow().getString().equals("Hands off"),
                "a mod sets its settings and locks them, with its message");

        // A player's screen can't change them.
        new AdjustPedestalPayload(at, PedestalBlockEntity.TextMode.ALWAYS, 5f, 1f, true, 0f, 0f, 0f, 0f,
                true, PedestalBlockEntity.RedstoneMode.IGNORE, true, true, false,
                PedestalBlockEntity.StatuePose.STANDING, "idle", 1f, true, 1f, 0f, 0f, true,
                PedestalBlockEntity.Access.PRIVATE).apply(player);
        // The payload asked for scale 5, spinning and ALWAYS text, but none of it is applied while
        // the pedestal is locked.
        test.assertTrue(pedestal.scale() == 2f && !pedestal.spins()
                        && pedestal.textMode() == PedestalBlockEntity.TextMode.LOOKING,
                "and a player's screen can't change them");

        // The lock and its message are saved.
        PedestalBlockEntity reloaded = (PedestalBlockEntity) BlockEntity.loadStatic(at, pedestal.getBlockState(),
                pedestal.saveWithFullMetadata(test.getLevel().registryAccess()), test.getLevel().registryAccess());
        // The entity rebuilt from the saved tag must still be locked, keep the refusal text and
        // keep the forced scale.
        test.assertTrue(reloaded != null && reloaded.locked()
                        && reloaded.refusal() != null && reloaded.refusal().getString().equals("Hands off")
                        && reloaded.scale() == 2f,
                "the lock and its message are saved");

        // Locked without words falls back on Trophy Pedestals' own ("locked"), and it can be undone.
        PedestalSettings.lock(pedestal);
        // lock with no message falls back to the mod's translatable locked key.
        test.assertTrue(PedestalSettings.refusal(pedestal).orElseThrow().getContents() instanceof TranslatableContents locked
                        && locked.getKey().equals("trophypedestals.pedestal.locked"),
                "a lock with no message of the mod's own uses Trophy Pedestals'");
        // Passing null is different from leaving the message out: the pedestal stays locked, but
        // refusal comes back empty.
        PedestalSettings.lock(pedestal, null);
        test.assertTrue(PedestalSettings.isLocked(pedestal) && PedestalSettings.refusal(pedestal).isEmpty(),
                "a lock can refuse silently");
        PedestalSettings.unlock(pedestal);
        // Unlocking opens the pedestal to the player again without rolling back the scale of 2
        // that was forced earlier.
        test.assertTrue(pedestal.canAdjust(player) && PedestalSettings.get(pedestal).scale() == 2f,
                "and unlocked, it's open again, keeping its settings");
        test.succeed();
    }

    // Shelves come with no trim; gold or any block trims them, and an axe takes it off.
    @GameTest
    public static void displaysComePlainAndTakeTrims(GameTestHelper test) {
        var player = player(test);
        var level = test.getLevel();
        BlockPos at = test.absolutePos(new BlockPos(1, 1, 1));
        // The stone block goes south, which is behind a shelf facing north.
        level.setBlockAndUpdate(at.south(), Blocks.STONE.defaultBlockState());
        // An oak shelf facing north, with stone behind it.
        level.setBlockAndUpdate(at, Pedestals.SHELVES.get(Pedestals.Material.OAK).get().defaultBlockState()
                .setValue(TrophyDisplayBlock.FACING, Direction.NORTH));
        // A shelf has a TrophyCabinetBlockEntity; its trim is null until something is applied.
        var shelf = (TrophyCabinetBlockEntity) level.getBlockEntity(at);
        test.assertTrue(shelf != null && shelf.trim() == null && !level.getBlockState(at).getValue(TrophyDisplayBlock.GOLD_TRIM),
                "a shelf comes with no trim");

        // The hit faces north, the shelf's front, and each trim item below is used on the block
        // state through this hit.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at), Direction.NORTH, at, false);
        // Gold trims it with gold...
        level.getBlockState(at).useItemOn(new ItemStack(Items.GOLD_INGOT), level, player, InteractionHand.MAIN_HAND, hit);
        // Gold is tracked twice: as the GOLD trim id on the entity and as the GOLD_TRIM property
        // on the block state.
        test.assertTrue(TrophyDisplayBlock.GOLD.equals(shelf.trim()) && level.getBlockState(at).getValue(TrophyDisplayBlock.GOLD_TRIM),
                "a gold ingot trims it with gold");

        // ...and any other block trims it with that block.
        var copper = Blocks.COPPER_BLOCK.weathering().unaffected();
        // The copper block, in its unweathered form, replaces the gold trim directly. The
        // GOLD_TRIM property must clear because the trim is no longer gold.
        level.getBlockState(at).useItemOn(new ItemStack(copper), level, player, InteractionHand.MAIN_HAND, hit);
        test.assertTrue(BuiltInRegistries.BLOCK.getKey(copper).equals(shelf.trim())
                        && !level.getBlockState(at).getValue(TrophyDisplayBlock.GOLD_TRIM),
                "a block trims it with that block");

        // Broken, it drops with its trim on it.
        var drops = Block.getDrops(level.getBlockState(at), level, at, shelf);
        // The dropped item carries the trim as its TRIM_MATERIAL component.
        test.assertTrue(drops.size() == 1
                        && BuiltInRegistries.BLOCK.getKey(copper).equals(drops.getFirst().get(Pedestals.TRIM_MATERIAL.get())),
                "broken, it keeps its trim: " + drops);

        // An axe takes it off.
        level.getBlockState(at).useItemOn(new ItemStack(Items.IRON_AXE), level, player, InteractionHand.MAIN_HAND, hit);
        // The axe clears both the trim id and the gold property.
        test.assertTrue(shelf.trim() == null && !level.getBlockState(at).getValue(TrophyDisplayBlock.GOLD_TRIM),
                "and an axe takes it off");
        test.succeed();
    }

    /**
     * Collects every inventory stack that Pedestals.isTrophy accepts, achievement and mob trophies
     * alike. The feat tests read the record off the first stack found.
     */
    private static List<ItemStack> trophies(ServerPlayer player) {
        List<ItemStack> found = new ArrayList<>();
        for (ItemStack stack : player.getInventory())
            if (Pedestals.isTrophy(stack))
                found.add(stack);
        return found;
    }

    // Earned trophies come from feats (see `Feats`): a mob's first kill, a stat's milestone, and
    // advancements as the server's rule allows.
    @GameTest
    public static void earnedTrophiesComeFromFeatsAndAdvancements(GameTestHelper test) {
        var server = test.getLevel().getServer();
        // The mod's own feats load.
        test.assertTrue(Feats.all().containsKey(TrophyPedestalsMod.id("first_kill/wither"))
                && Feats.all().containsKey(TrophyPedestalsMod.id("milestone/angler")),
                "the mod's own trophies load: " + Feats.all().keySet());

        // The first to kill an elder guardian gets its epic trophy; no one after does.
        var first = player(test);
        var second = player(test);
        // The record of first kills is cleared before and after this section, so kills left over
        // from earlier runs can't decide who is first.
        Feats.FIRST_KILLS.reset(server);
        try {
            var elder = EntityTypes.ELDER_GUARDIAN.create(test.getLevel(), EntitySpawnReason.LOAD);
            // The elder guardian is created but never added to the level. Feats.onKill only needs
            // the killer and the entity, and the same object is passed for both players.
            Feats.onKill(first, elder);
            Feats.onKill(second, elder);
            var given = trophies(first);
            var trophy = given.isEmpty() ? null : given.getFirst().get(Pedestals.MOB_TROPHY.get());
            test.assertTrue(given.size() == 1 && trophy != null && trophy.type() == EntityTypes.ELDER_GUARDIAN
                            && trophy.title().isPresent() && PedestalRarities.EPIC.id().equals(trophy.rarity())
                            && trophy.slayer().equals(first.getName().getString()),
                    "the first to kill it gets its trophy");
            test.assertTrue(trophies(second).isEmpty(), "and no one after");

            // A feat for each player's own first kill gives one trophy, however often they kill again.
            var added = new LinkedHashMap<>(Feats.all());
            // A copy of the loaded feats with one extra player-scoped feat added, so the built-in
            // feats stay in place alongside it.
            var own = TrophyPedestalsMod.id("test/own_first_zombie");
            added.put(own, new Feat(new Feat.FirstKillTrigger(new Feat.Target(
                            Identifier.withDefaultNamespace("zombie"), false), Feat.Scope.PLAYER),
                    Optional.empty(), Optional.empty(), PedestalRarities.UNCOMMON.id(), Optional.empty(), true));
            // The current map is kept so that the finally block can load it back. That holds even
            // if an assertion throws.
            var allBefore = Feats.all();
            Feats.loadForTests(added);
            try {
                // Three kills of the same zombie by the same player must still yield exactly one
                // trophy, because the feat's scope is PLAYER.
                var zombie = EntityTypes.ZOMBIE.create(test.getLevel(), EntitySpawnReason.LOAD);
                Feats.onKill(second, zombie);
                Feats.onKill(second, zombie);
                Feats.onKill(second, zombie);
                test.assertTrue(trophies(second).size() == 1,
                        "a player's own first kill gives one trophy, not one a kill: " + trophies(second).size());
            } finally {
                Feats.loadForTests(allBefore);
            }
        } finally {
            Feats.FIRST_KILLS.reset(server);
        }

        // A hundred fish caught gives the Angler trophy, once however often stats are checked.
        var angler = player(test);
        // The stat is set straight to 100. checkStats is called twice to show that a milestone
        // already reached gives no second trophy.
        angler.getStats().setValue(angler, Stats.CUSTOM.get(Stats.FISH_CAUGHT), 100);
        Feats.checkStats(angler);
        Feats.checkStats(angler);
        var fishTrophies = trophies(angler);
        var marked = fishTrophies.isEmpty() ? null
                : fishTrophies.getFirst().get(Pedestals.RECORD.get());
        // The record must name the FEAT kind and the angler feat, carry the fishing_rod icon id,
        // and resolve to the name "Angler".
        test.assertTrue(fishTrophies.size() == 1 && marked != null && marked.kind().equals(Feats.FEAT)
                        && marked.subject().equals(TrophyPedestalsMod.id("milestone/angler"))
                        && marked.icon().map(id -> id.equals(Identifier.withDefaultNamespace("fishing_rod"))).orElse(false)
                        && TrophyKinds.name(marked, false).getString().equals("Angler"),
                "100 fish caught gives the Angler trophy once");

        // Advancement trophies are off by default; with challenges on, a challenge gives its trophy
        // once, and a task none.
        var hunter = player(test);
        // Vanilla advancements looked up by id: kill_all_mobs is a challenge and mine_stone is a
        // task.
        var challenge = server.getAdvancements().get(Identifier.withDefaultNamespace("adventure/kill_all_mobs"));
        var task = server.getAdvancements().get(Identifier.withDefaultNamespace("story/mine_stone"));
        // The default is read through getDefault, without touching the live value, so it holds
        // whatever other tests do.
        test.assertTrue(TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.getDefault()
                == TrophyPedestalsConfig.AdvancementTrophies.NONE, "advancement trophies are off by default");
        try {
            // NONE is set explicitly, so the call that follows runs with advancement trophies off,
            // whatever the live value was.
            TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.set(TrophyPedestalsConfig.AdvancementTrophies.NONE);
            Feats.onAdvancement(hunter, challenge);
            test.assertTrue(trophies(hunter).isEmpty(), "and while off, give none");
            TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.set(TrophyPedestalsConfig.AdvancementTrophies.CHALLENGES);
            // The challenge is granted twice and the task once. Under CHALLENGES, exactly one
            // trophy must result.
            Feats.onAdvancement(hunter, challenge);
            Feats.onAdvancement(hunter, challenge);
            Feats.onAdvancement(hunter, task);
        } finally {
            TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.reset();
        }
        var advanced = trophies(hunter);
        var got = advanced.isEmpty() ? null : advanced.getFirst().get(Pedestals.RECORD.get());
        // The trophy is read after the finally block, since it already sits in the inventory. It
        // must be EPIC, and its name must match the advancement's display title.
        test.assertTrue(advanced.size() == 1 && got != null && got.kind().equals(Feats.ADVANCEMENT)
                        && got.subject().equals(challenge.id()) && PedestalRarities.EPIC.id().equals(got.rarity())
                        && TrophyKinds.name(got, false).getString()
                        .equals(challenge.value().display().orElseThrow().getTitle().getString()),
                "with challenges on, a challenge gives its trophy once, and a task none");
        test.succeed();
    }

    // A record can carry its own title and icon, shown over its kind's.
    @GameTest
    public static void recordsKeepTheirOwnTitleAndIcon(GameTestHelper test) {
        // The name and the icon are the record's own before the kind is consulted, and survive a save.
        var titled = new PedestalRecord(kind(), SUBJECT, PedestalRecord.Unlocker.PLAYER, "x", 0L,
                PedestalRarities.RARE.id(), Optional.of(Component.literal("Engraved")), Optional.of(Identifier.withDefaultNamespace("emerald")));
        // A record carrying its own title and emerald icon, encoded and decoded. After the round
        // trip, its name and icon must win over the kind's.
        var saved = PedestalRecord.CODEC.parse(NbtOps.INSTANCE,
                PedestalRecord.CODEC.encodeStart(NbtOps.INSTANCE, titled).getOrThrow()).getOrThrow();
        test.assertTrue(saved.equals(titled)
                        && TrophyKinds.name(saved, false).getString().equals("Engraved")
                        && TrophyKinds.icon(saved, false).is(Items.EMERALD),
                "a record's own title and icon are kept and shown");
        test.succeed();
    }

    // A mob trophy counts its slayer's kills of its mob and grows in rank, can be gilded, and is
    // noted in the ledger when collected.
    @GameTest
    public static void mobTrophiesGrowGildAndAreCollected(GameTestHelper test) {
        var slayer = player(test);
        BlockPos at = test.absolutePos(new BlockPos(1, 1, 1));
        // The trophy names the slayer by their player name, which count uses below to read that
        // player's kills.
        var made = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE,
                slayer.getName().getString(), 0L, PedestalRarities.COMMON);
        test.getLevel().setBlockAndUpdate(at, Pedestals.DEFAULT.get().defaultBlockState());
        var pedestal = (PedestalBlockEntity) test.getLevel().getBlockEntity(at);
        pedestal.applyComponentsFromItemStack(made);

        // With ranks by kills, counting its slayer's thirty zombie kills makes it rare.
        slayer.getStats().setValue(slayer, Stats.ENTITY_KILLED.get(EntityTypes.ZOMBIE), 30);
        // KILLS mode must be on while count runs. It is reset right after, and the assertions
        // below read only what count stored on the pedestal.
        TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(TrophyPedestalsConfig.MobTrophyRarity.KILLS);
        try {
            MobTrophies.count(test.getLevel(), at, pedestal, slayer);
        } finally {
            TrophyPedestalsConfig.MOB_TROPHY_RARITY.reset();
        }
        var grown = pedestal.mobTrophy();
        // count stores the 30 kills, raises the rank to rare, and puts the number into the slain
        // line.
        test.assertTrue(grown != null && grown.kills() == 30
                        && PedestalRarities.RARE.id().equals(grown.rarity())
                        && grown.slainLine().getString().contains("30"),
                "a trophy counts 30 zombie kills and grows to rare: " + grown);

        // Gilding puts it on a gold pedestal and names it so.
        var gilded = MobTrophies.gild(made);
        // gild works on the original item stack, not the placed pedestal. It moves the trophy onto
        // the custom pedestal item with gold_block as its material and marks the record gilded.
        var gold = gilded.get(Pedestals.MOB_TROPHY.get());
        test.assertTrue(gilded.is(Pedestals.CUSTOM_ITEM.get()) && gold != null && gold.gilded()
                        && Identifier.withDefaultNamespace("gold_block")
                                .equals(gilded.get(Pedestals.PEDESTAL_MATERIAL.get()))
                        && gilded.getHoverName().getString().startsWith("Gilded"),
                "a gilded trophy is on a gold pedestal: " + gilded.getHoverName().getString());

        // Collecting notes the mob in the ledger, once.
        TrophyLedger.collect(slayer, gold);
        // The second collect of the same gilded zombie must add nothing: the ledger holds the
        // zombie once and one gilded entry.
        TrophyLedger.collect(slayer, gold);
        test.assertTrue(TrophyLedger.COLLECTED.get(slayer).equals(List.of(Identifier.withDefaultNamespace("zombie")))
                        && TrophyLedger.COLLECTED_GILDED.get(slayer).size() == 1,
                "the ledger notes a mob once");
        // collectable is checked against the level's enabled features. The zombie is in it, the
        // giant is not.
        test.assertTrue(MobTrophies.collectable(test.getLevel().enabledFeatures()).contains(EntityTypes.ZOMBIE)
                        && !MobTrophies.collectable(test.getLevel().enabledFeatures()).contains(EntityTypes.GIANT),
                "the ledger lists the mobs that can be trophies");
        test.succeed();
    }

    // Two cabinets side by side make one piece, a cabinet of four matching trophies completes its
    // set, and a pedestal given a leaderboard shows its leader.
    @GameTest
    public static void cabinetsMakeSetsAndPedestalsLeadBoards(GameTestHelper test) {
        var level = test.getLevel();

        // A double cabinet: a left part and its right partner.
        BlockPos left = test.absolutePos(new BlockPos(1, 1, 1));
        // The first cabinet block in the map is enough, since only its shape and parts matter
        // here.
        var base = Pedestals.CABINETS.values().iterator().next().get().defaultBlockState();
        // partner finds where the other half goes from the left position and its state. The right
        // half is then placed with PART set to RIGHT.
        BlockPos right = TrophyCabinetBlock.partner(left, base);
        level.setBlockAndUpdate(left, base);
        level.setBlockAndUpdate(right, base.setValue(TrophyCabinetBlock.PART, TrophyCabinetBlock.Part.RIGHT));
        var leftCabinet = (TrophyCabinetBlockEntity) level.getBlockEntity(left);
        var rightCabinet = (TrophyCabinetBlockEntity) level.getBlockEntity(right);

        // Four Nether mobs across the pair make the Nether set.
        var nether = new EntityType<?>[]{EntityTypes.BLAZE, EntityTypes.GHAST, EntityTypes.MAGMA_CUBE, EntityTypes.PIGLIN};
        // Two trophies go in each half. i is 0 and 1 for slots 0 and 1 of the left cabinet, and 2
        // and 3 (i % 2 is 0 and 1) for the right one's, so the blaze, ghast, magma cube and piglin
        // are spread across both.
        for (int i = 0; i < 4; i++)
            (i < 2 ? leftCabinet : rightCabinet).setItem(i % 2,
                    MobTrophies.trophy(Pedestals.DEFAULT.get(), nether[i], "x", 0L, PedestalRarities.COMMON));
        // complete is given only the left cabinet but must take the right one's slots into
        // account.
        var set = TrophySets.complete(level, leftCabinet);
        test.assertTrue(set != null && set.location().equals(TrophyPedestalsMod.id("sets/nether")),
                "four Nether mobs make the Nether set: " + set);
        // A zombie in place of one breaks it.
        rightCabinet.setItem(1, MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "x", 0L, PedestalRarities.COMMON));
        // The zombie went into right slot 1, replacing the piglin, so the set is no longer
        // complete.
        test.assertTrue(TrophySets.complete(level, leftCabinet) == null, "a zombie breaks it");

        // A board's leader is the player with the most of its statistic.
        var champion = player(test);
        // A million mob kills puts this mock player above any other player the server has, so it
        // must be the leader.
        champion.getStats().setValue(champion, Stats.CUSTOM.get(Stats.MOB_KILLS), 1_000_000);
        BlockPos pos = test.absolutePos(new BlockPos(3, 1, 3));
        level.setBlockAndUpdate(pos, Pedestals.DEFAULT.get().defaultBlockState());
        var pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);
        // Giving the pedestal a leaderboard also makes it count as on, as the check below
        // requires.
        pedestal.setLeaderboard(Leaderboards.Board.MOB_KILLS);

        var crowned = Leaderboards.leader(level.getServer(), Leaderboards.Board.MOB_KILLS);
        test.assertTrue(crowned != null && crowned.name().equals(champion.getName().getString())
                        && crowned.value() == 1_000_000,
                "the board's leader is the one with most kills: " + crowned);

        // A leaderboard pedestal is lit.
        test.assertTrue(pedestal.on(), "a leaderboard pedestal is lit");

        // Picking a statistic with a crest in hand makes a pedestal a leaderboard, taking the crest.
        BlockPos picked = test.absolutePos(new BlockPos(5, 1, 5));
        level.setBlockAndUpdate(picked, Pedestals.DEFAULT.get().defaultBlockState());
        var crestPedestal = (PedestalBlockEntity) level.getBlockEntity(picked);
        // The player stands at the pedestal in survival mode, so using the crest must actually
        // empty the hand.
        champion.setPos(Vec3.atCenterOf(picked));
        champion.setGameMode(GameType.SURVIVAL);
        champion.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.LEADERBOARD_CREST.get()));
        // The payload's apply picks the jump statistic. It must turn the pedestal into that board
        // and take the crest from the main hand.
        new SetLeaderboardPayload(picked, Stats.JUMP).apply(champion);
        test.assertTrue(crestPedestal.leaderboard() != null && crestPedestal.leaderboard().id().equals(Stats.JUMP)
                        && champion.getMainHandItem().isEmpty(),
                "picking Most Jumps with a crest in hand makes it a leaderboard, taking the crest");

        // Every statistic is a board, the titled ones first, and an old saved name still loads.
        test.assertTrue(Leaderboards.Board.all().size() > 20
                        && Leaderboards.Board.all().getFirst().title().getString().startsWith("Most")
                        && Leaderboards.Board.byName("distance_walked") != null
                        && Leaderboards.Board.byName("distance_walked").id().equals(Stats.WALK_ONE_CM),
                "every statistic is a board, the titled ones first, and old saved names still load");
        test.succeed();
    }

    // Stained glass closes a case over a pedestal's display, lifted off again by sneaking on it; an
    // armor stand makes a pedestal a mannequin, dressed and undressed by hand.
    @GameTest
    public static void glassCasesAndMannequins(GameTestHelper test) {
        var level = test.getLevel();
        var player = player(test);
        player.setGameMode(GameType.SURVIVAL);

        // A displayed item takes red glass: the case closes, keeping the item, and is seen in red.
        BlockPos at = test.absolutePos(new BlockPos(1, 1, 1));
        level.setBlockAndUpdate(at, Pedestals.DEFAULT.get().defaultBlockState());
        var pedestal = (PedestalBlockEntity) level.getBlockEntity(at);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false);
        // use puts the stack in hand and uses it on the pedestal. The diamond goes on display
        // first, then the red glass closes the case over it.
        use(level, at, player, new ItemStack(Items.DIAMOND), hit);
        use(level, at, player, new ItemStack(Items.STAINED_GLASS.pick(DyeColor.RED)), hit);
        test.assertTrue(pedestal.glass() && pedestal.glassColor() == DyeColor.RED
                        && pedestal.display().is(Items.DIAMOND),
                "red stained glass closes a red case over a displayed item");
        // The case is solid, its upper part is a block of its own, picked as the pedestal, and the
        // pedestal and its case stand within two blocks.
        var vitrineTop = level.getBlockState(at.above());
        // The upper part's collision top, plus one for the block below, measures the case's height
        // from the pedestal's base. It must be just under or at two blocks.
        double collisionTop = 1d + vitrineTop.getCollisionShape(level, at.above()).max(Direction.Axis.Y);
        test.assertTrue(level.getBlockState(at).getValue(PedestalBlock.CASED)
                        && vitrineTop.is(Pedestals.VITRINE_TOP.get())
                        && collisionTop > 1.9d && collisionTop <= 2d
                        && vitrineTop.getCloneItemStack(level, at.above(), false).is(Pedestals.DEFAULT.get().asItem()),
                "and the case is solid, its upper part picked as the pedestal, the pedestal and its case within two blocks: " + collisionTop);
        // An empty hand takes nothing from under the glass.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With the case closed, an empty hand must leave the diamond where it is.
        level.getBlockState(at).useWithoutItem(level, player, hit);
        test.assertTrue(pedestal.glass() && pedestal.display().is(Items.DIAMOND),
                "an empty hand alone takes nothing from under glass");
        // Sneaking on the pedestal leaves the glass (it opens the adjust screen); sneaking on the
        // case's upper part lifts it.
        player.setShiftKeyDown(true);
        // Sneaking on the lower block leaves the glass in place, because that use opens the adjust
        // screen.
        level.getBlockState(at).useWithoutItem(level, player, hit);
        test.assertTrue(pedestal.glass(), "sneaking on the pedestal under the glass leaves it (it opens the adjust screen)");
        var above = at.above();
        // Sneaking with an empty hand on the upper block lifts the case. Shift is released right
        // after, so later uses are plain ones.
        level.getBlockState(above).useWithoutItem(level, player,
                new BlockHitResult(Vec3.atCenterOf(above), Direction.NORTH, above, false));
        player.setShiftKeyDown(false);
        // The same red glass comes back, the item stays, and the upper part goes.
        test.assertTrue(!pedestal.glass() && pedestal.display().is(Items.DIAMOND)
                        && player.getInventory().countItem(Items.STAINED_GLASS.pick(DyeColor.RED)) == 1,
                "sneaking with an empty hand on the glass lifts it (the same red glass), leaving the item");
        // Lifting the case must also clear the CASED property and remove the vitrine top block
        // above.
        test.assertFalse(level.getBlockState(at).getValue(PedestalBlock.CASED)
                        || level.getBlockState(at.above()).is(Pedestals.VITRINE_TOP.get()),
                "and its shape is the pedestal's again, its upper part gone");

        // Then an empty hand takes the item.
        level.getBlockState(at).useWithoutItem(level, player, hit);
        test.assertTrue(pedestal.display().isEmpty(), "and then takes the item");

        // Armour with no armor stand is displayed, like anything else.
        use(level, at, player, new ItemStack(Items.DIAMOND_HELMET), hit);
        // Without an armor stand, a helmet is treated as any other item and goes on display.
        test.assertTrue(!pedestal.mannequin() && pedestal.display().is(Items.DIAMOND_HELMET),
                "armour with no armor stand goes on display");
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty hand takes the helmet back off, clearing the display before the armor stand is
        // placed.
        level.getBlockState(at).useWithoutItem(level, player, hit);

        // An armor stand is a mannequin pedestal: it shows as an armor stand, in its own pose.
        use(level, at, player, new ItemStack(Items.ARMOR_STAND), hit);
        // The armor stand turns the pedestal into a mannequin, switches it on, and starts it in
        // the default stand pose with the armor stand model.
        test.assertTrue(pedestal.mannequin() && !pedestal.playerModel() && pedestal.on()
                        && pedestal.standPose().equals(PedestalBlockEntity.DEFAULT_STAND_POSE),
                "an armor stand makes it a mannequin pedestal, shown as the armor stand in its own pose");

        // Armour is worn, by the piece's own slot, and a sword goes in the hand.
        use(level, at, player, new ItemStack(Items.DIAMOND_HELMET), hit);
        use(level, at, player, new ItemStack(Items.IRON_CHESTPLATE), hit);
        use(level, at, player, new ItemStack(Items.DIAMOND_SWORD), hit);
        // Each piece goes to its own slot. The display stays empty, since the mannequin holds
        // these pieces instead.
        test.assertTrue(pedestal.outfit(EquipmentSlot.HEAD).is(Items.DIAMOND_HELMET)
                        && pedestal.outfit(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE)
                        && pedestal.outfit(EquipmentSlot.MAINHAND).is(Items.DIAMOND_SWORD)
                        && pedestal.display().isEmpty(),
                "armour dresses it, and a sword goes in its hand");
        // Another helmet swaps with the one worn.
        use(level, at, player, new ItemStack(Items.GOLDEN_HELMET), hit);
        // The golden helmet takes the head slot, and the diamond helmet it replaced returns to the
        // inventory.
        test.assertTrue(pedestal.outfit(EquipmentSlot.HEAD).is(Items.GOLDEN_HELMET)
                        && player.getInventory().countItem(Items.DIAMOND_HELMET) == 1,
                "another helmet swaps with its own");

        // The screen sets the model and the pose (an angle of 270 kept as -90); and the outfit is
        // taken back by hand, as it was put on.
        var pose = new ArrayList<>(PedestalBlockEntity.DEFAULT_STAND_POSE);
        // Indices 0 and 9 of a copy of the default pose are changed. The screen is expected to
        // store 270 as -90, which is 270 minus 360.
        pose.set(0, 30f);
        pose.set(9, 270f);
        player.setPos(Vec3.atCenterOf(at));
        // The first argument switches on the player model, and the pose list replaces the stand
        // pose.
        new AdjustMannequinPayload(at, true, pose).apply(player);
        test.assertTrue(pedestal.playerModel() && pedestal.standPose().get(0) == 30f && pedestal.standPose().get(9) == -90f,
                "the screen sets its model and its pose");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The first empty-handed use takes the outfit back, golden helmet and sword included, and
        // leaves the armor stand in place.
        level.getBlockState(at).useWithoutItem(level, player, hit);
        test.assertTrue(pedestal.mannequin() && player.getInventory().countItem(Items.GOLDEN_HELMET) == 1
                        && player.getInventory().countItem(Items.DIAMOND_SWORD) == 1,
                "an empty hand takes its outfit back, leaving the armor stand");

        // And the armor stand itself.
        level.getBlockState(at).useWithoutItem(level, player, hit);
        // A second empty-handed use returns the armor stand. The pedestal goes off and the player
        // model flag clears.
        test.assertTrue(!pedestal.mannequin() && !pedestal.on()
                        && player.getInventory().countItem(Items.ARMOR_STAND) == 1 && !pedestal.playerModel(),
                "and then the armor stand");
        test.succeed();
    }

    /**
     * Puts the stack in the main hand first, because the block's use may read or shrink the held
     * item. The same stack object is passed on, so any count change can be seen by the caller.
     */
    private static void use(ServerLevel level, BlockPos at, ServerPlayer player, ItemStack stack, BlockHitResult hit) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        level.getBlockState(at).useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
    }

    // A comparator reads nothing from an empty pedestal, one from a displayed item and its rank from
    // a trophy; and a mob trophy makes its sound when used, not again within a second.
    @GameTest
    public static void comparatorsReadRanksAndMobsMakeTheirSounds(GameTestHelper test) {
        var level = test.getLevel();
        var player = player(test);
        BlockPos at = test.absolutePos(new BlockPos(1, 1, 1));
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false);

        level.setBlockAndUpdate(at, Pedestals.DEFAULT.get().defaultBlockState());
        // The comparator is read from the north side of an empty pedestal and must give 0.
        test.assertTrue(level.getBlockState(at).getAnalogOutputSignal(level, at, Direction.NORTH) == 0,
                "an empty pedestal gives no signal");
        use(level, at, player, new ItemStack(Items.DIAMOND), hit);
        test.assertTrue(level.getBlockState(at).getAnalogOutputSignal(level, at, Direction.NORTH) == 1,
                "one showing an item gives 1");

        // A trophy gives its rank: an epic one 4.
        BlockPos trophyAt = test.absolutePos(new BlockPos(3, 1, 3));
        var trophy = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "x", 0L, PedestalRarities.EPIC);
        // LIT and a RANK of 4 are set by hand on the block state, since the comparator reading
        // below comes from that state.
        level.setBlockAndUpdate(trophyAt, Pedestals.DEFAULT.get().defaultBlockState()
                .setValue(PedestalBlock.LIT, true).setValue(PedestalBlock.RANK, 4)); // the rank an epic trophy sets
        var trophyPedestal = (PedestalBlockEntity) level.getBlockEntity(trophyAt);
        trophyPedestal.applyComponentsFromItemStack(trophy);
        test.assertTrue(level.getBlockState(trophyAt).getAnalogOutputSignal(level, trophyAt, Direction.NORTH) == 4,
                "an epic trophy gives 4");

        // Used, a mob trophy makes its sound, and not again within a second.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        BlockHitResult usingHit = new BlockHitResult(Vec3.atCenterOf(trophyAt), Direction.UP, trophyAt, false);
        // The first use makes the mob trophy's sound and records the game time in lastSound. The
        // second use in the same tick falls within the one-second window, so lastSound must not
        // change.
        level.getBlockState(trophyAt).useWithoutItem(level, player, usingHit);
        long heard = trophyPedestal.lastSound();
        level.getBlockState(trophyAt).useWithoutItem(level, player, usingHit);
        test.assertTrue(heard == level.getGameTime() && trophyPedestal.lastSound() == heard,
                "a mob trophy makes its sound when used, not again within a second");
        test.succeed();
    }
}

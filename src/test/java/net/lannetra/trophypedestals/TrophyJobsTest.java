/*
 * Exercises the mod's trophy sources end to end on the shared test server: mob and player deaths,
 * earned advancements, data-pack feats, loot functions, the mob_trophy command and the server
 * config file. Events are fired directly through their invokers on mobs placed at x 3000. Results
 * are read from the level's drop list, player inventories, chat, stats and the ledger. Work the
 * mod does on later ticks is waited for with Launcher.tick in bounded loops. Every config value is
 * reset before and after each test, and the data-pack test removes its pack and reloads in
 * finally, so each test leaves the server as it found it.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.StreamSupport;

import com.google.gson.JsonParser;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.serialization.JsonOps;
import net.lannetra.coolcatcore.api.config.ConfigValue;
import net.lannetra.coolcatcore.api.event.v2.common.LivingEvents;
import net.lannetra.coolcatcore.api.event.v2.common.PlayerEvents;
import net.lannetra.trophypedestals.TrophyPedestalsConfig.AdvancementTrophies;
import net.lannetra.trophypedestals.TrophyPedestalsConfig.MobTrophyRarity;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.feat.Feats;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9-12 and 17-19: mob trophies, statues, advancement trophies, feats, loot functions, the command, the config. */
class TrophyJobsTest {
    /**
     * Column for this class's mobs and blocks, away from the x 2010 that ScreenRulesTest uses;
     * tests within this class keep apart by z.
     */
    private static final int X = 3000;

    /**
     * TestServer starts one server for the whole run, so this server and its overworld are shared
     * with the other test classes.
     */
    private final MinecraftServer server = TestServer.server();
    private final ServerLevel level = server.overworld();

    /** Each test starts from the default config and leaves it so for the other classes. */
    @BeforeEach
    @AfterEach
    void resetConfig() {
        // Resetting every registered value, not only those a test sets, also undoes values read
        // from the file in job19.
        TrophyPedestalsConfig.CONFIG.values().values().forEach(ConfigValue::reset);
    }

    /** A mob of the type standing at (X, 64, z), in the overworld. */
    private LivingEntity mob(net.minecraft.world.entity.EntityType<?> type, int z) {
        // Created with the LOAD reason and positioned, but never added to the level; the tests
        // fire its death event by hand.
        LivingEntity mob = (LivingEntity) type.create(level, EntitySpawnReason.LOAD);
        mob.setPos(X + 0.5, 64, z + 0.5);
        return mob;
    }

    /** What dropped at the entity's position. */
    private static List<ItemStack> dropsAt(Level level, LivingEntity entity) {
        // Drops are matched by exact position, so each test's mob needs its own z to keep its
        // drops apart from earlier ones.
        return level.drops().stream().filter(drop -> drop.pos().equals(entity.position())).map(Level.Drop::stack).toList();
    }

    private static List<ItemStack> inventory(ServerPlayer player) {
        // Empty slots are skipped, so list positions follow the order of the filled slots.
        return StreamSupport.stream(player.getInventory().spliterator(), false).filter(stack -> !stack.isEmpty()).toList();
    }

    /**
     * A chance of 1 and a gilded chance of 0 make the drop certain and plain, and the KILLS rank
     * ties rarity to the slayer's kill count.
     */
    @Test
    void job09MobKillDropsTrophyThatGrowsWithKills() {
        ServerPlayer player = TestServer.player();
        TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(1.0);
        TrophyPedestalsConfig.GILDED_CHANCE.set(0.0);
        TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(MobTrophyRarity.KILLS);
        LivingEntity zombie = mob(EntityTypes.ZOMBIE, 10);

        // A player damage source makes that player the slayer.
        LivingEvents.DEATH.invoker().onDeath(zombie, new DamageSource("player", player));

        List<ItemStack> drops = dropsAt(level, zombie);
        assertEquals(1, drops.size());
        ItemStack trophy = drops.get(0);
        MobTrophyRecord record = trophy.get(Pedestals.MOB_TROPHY.get());
        assertEquals(Identifier.parse("minecraft:zombie"), record.entity());
        assertEquals(player.getName().getString(), record.slayer());
        assertEquals(PedestalRarities.COMMON.id(), record.rarity());
        assertFalse(record.gilded());
        // The kill also enters the zombie into the player's collected ledger.
        assertTrue(TrophyLedger.COLLECTED.get(player).contains(record.entity()));

        // Placed, the trophy counts its slayer's kills and ranks up by them on a later tick.
        BlockPos pos = new BlockPos(X, 64, 12);
        player.setItemInHand(InteractionHand.MAIN_HAND, trophy);
        // Using the block with the trophy in hand places a pedestal whose stored record equals the
        // dropped one.
        level.useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        PedestalBlockEntity pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);
        assertEquals(record, pedestal.mobTrophy());
        // The kill stat is set to 30 directly; the loop ticks at most 200 times until the pedestal
        // picks it up, so a missing update fails on the assertion rather than hanging.
        player.getStats().setValue(player, Stats.ENTITY_KILLED.get(EntityTypes.ZOMBIE), 30);
        for (int i = 0; i < 200 && pedestal.mobTrophy().kills() == 0; i++) Launcher.tick(server);
        assertEquals(30, pedestal.mobTrophy().kills());
        // 30 kills fall between the defaults of 25 for rare and 50 for epic seen in job19's file,
        // so the trophy ranks RARE.
        assertEquals(PedestalRarities.RARE.id(), pedestal.mobTrophy().rarity());
    }

    /**
     * The first death, with player trophies off, drops nothing, so a chance of 1 alone is not
     * enough.
     */
    @Test
    void job10PlayerKilledByPlayerDropsStatue() {
        ServerPlayer killer = TestServer.player();
        ServerPlayer victim = TestServer.player();
        victim.setPos(X + 0.5, 64, 20.5);
        TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(1.0);

        LivingEvents.DEATH.invoker().onDeath(victim, new DamageSource("player", killer));
        assertTrue(dropsAt(level, victim).isEmpty(), "player trophies are off by default");

        TrophyPedestalsConfig.PLAYER_TROPHIES.set(true);
        // With player trophies on, the drop is a statue: a mannequin record that names the killer
        // as slayer, the victim as its mob name, and holds the victim's profile in its look.
        LivingEvents.DEATH.invoker().onDeath(victim, new DamageSource("player", killer));

        List<ItemStack> drops = dropsAt(level, victim);
        assertEquals(1, drops.size());
        MobTrophyRecord statue = drops.get(0).get(Pedestals.MOB_TROPHY.get());
        assertEquals(Identifier.parse("minecraft:mannequin"), statue.entity());
        assertEquals(killer.getName().getString(), statue.slayer());
        assertEquals(victim.getName().getString(), statue.mobName().getString());
        assertTrue(statue.look().contains("profile"));
    }

    /**
     * A bare advancement with a diamond icon whose title is its own id, so trophy titles can be
     * checked against the id.
     */
    private static AdvancementHolder advancement(String id, AdvancementType type) {
        return new AdvancementHolder(Identifier.parse(id), new Advancement(Optional.of(new DisplayInfo(
                new ItemStackTemplate(BuiltInRegistries.ITEM.wrapAsHolder(Items.DIAMOND), 1), Component.literal(id), type))));
    }

    private static List<PedestalRecord> advancementTrophies(ServerPlayer player) {
        // Only stacks carrying a PedestalRecord of the advancement kind count; mob and feat
        // trophies are left out.
        return inventory(player).stream().map(stack -> stack.get(Pedestals.RECORD.get()))
                .filter(record -> record != null && record.kind().equals(Feats.ADVANCEMENT)).toList();
    }

    /**
     * All three advancements are earned again under each setting, so the counts also show that no
     * advancement gives the same player a second trophy.
     */
    @Test
    void job11AdvancementTrophiesPerSettingOncePerPlayer() {
        ServerPlayer player = TestServer.player();
        AdvancementHolder task = advancement("test:trophies/task", AdvancementType.TASK);
        AdvancementHolder goal = advancement("test:trophies/goal", AdvancementType.GOAL);
        AdvancementHolder challenge = advancement("test:trophies/challenge", AdvancementType.CHALLENGE);
        List<AdvancementHolder> all = List.of(task, goal, challenge);

        // NONE (the default) gives nothing; CHALLENGES the challenge; GOALS adds the goal; ALL adds the task.
        all.forEach(advancement -> PlayerEvents.ADVANCEMENT_EARNED.invoker().onAdvancementEarned(player, advancement));
        assertEquals(0, advancementTrophies(player).size());
        TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.set(AdvancementTrophies.CHALLENGES);
        all.forEach(advancement -> PlayerEvents.ADVANCEMENT_EARNED.invoker().onAdvancementEarned(player, advancement));
        // CHALLENGES gives one trophy; GOALS adds the goal without repeating the challenge, two in
        // all.
        assertEquals(List.of(challenge.id()), advancementTrophies(player).stream().map(PedestalRecord::subject).toList());
        TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.set(AdvancementTrophies.GOALS);
        all.forEach(advancement -> PlayerEvents.ADVANCEMENT_EARNED.invoker().onAdvancementEarned(player, advancement));
        assertEquals(2, advancementTrophies(player).size());
        TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.set(AdvancementTrophies.ALL);
        all.forEach(advancement -> PlayerEvents.ADVANCEMENT_EARNED.invoker().onAdvancementEarned(player, advancement));

        List<PedestalRecord> trophies = advancementTrophies(player);
        // Inventory order follows the order the trophies arrived in; ranks run EPIC for the
        // challenge, RARE for the goal and UNCOMMON for the task.
        assertEquals(List.of(challenge.id(), goal.id(), task.id()), trophies.stream().map(PedestalRecord::subject).toList());
        assertEquals(List.of(PedestalRarities.EPIC.id(), PedestalRarities.RARE.id(), PedestalRarities.UNCOMMON.id()),
                trophies.stream().map(PedestalRecord::rarity).toList());
        // The task trophy's title is the advancement's title, and its name is the earning
        // player's.
        assertEquals("test:trophies/task", trophies.get(2).title().orElseThrow().getString());
        assertEquals(player.getName().getString(), trophies.get(2).name());
    }

    /**
     * The pack is written into the running world's data pack folder; the TempDir gone only
     * receives it at the end, which takes it out of the world before the last reload.
     */
    @Test
    void job12FeatsLoadFromTheWorldsDataPacksOnReloadAndGiveTitledTrophies(@TempDir Path gone) throws Exception {
        Path pack = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve("job12");
        // Feat ids come from the pack namespace and the path under trophypedestals/feats, as the
        // subject tptest:stone shows below.
        Path feats = Files.createDirectories(pack.resolve("data/tptest/trophypedestals/feats"));
        Files.writeString(feats.resolve("first_creeper.json"), """
                {"trigger": {"type": "first_kill", "entity": "minecraft:creeper", "scope": "player"}, "title": "Creeper Slayer", "rank": "rare"}""");
        Files.writeString(feats.resolve("jumper.json"), """
                {"trigger": {"type": "stat", "value": "minecraft:jump", "at_least": 5}, "title": "Jumper", "once": false}""");
        Files.writeString(feats.resolve("stone.json"), """
                {"trigger": {"type": "advancement", "advancement": "minecraft:story/mine_stone"}}""");
        // The pack's file wins over the mod's own.
        Files.writeString(Files.createDirectories(pack.resolve("data/trophypedestals/trophypedestals/feats/first_kill")).resolve("wither.json"), """
                {"trigger": {"type": "first_kill", "entity": "minecraft:wither"}, "title": "Wither Tamer"}""");
        // The mod's own feats are read on server start; /reload reads a new data pack's too.
        int own = Feats.all().size();
        // Before the reload the mod's own wither feat has no title; afterwards the pack's copy
        // replaces it, so the count grows by three, not four.
        assertTrue(Feats.all().get(TrophyPedestalsMod.id("first_kill/wither")).title().isEmpty());
        // The reload must answer with exactly one message.
        assertEquals(List.of("Reloading!"), Launcher.runCommand(server, "reload"));
        try {
            assertEquals(own + 3, Feats.all().size());
            assertEquals("Wither Tamer", Feats.all().get(TrophyPedestalsMod.id("first_kill/wither")).title().orElseThrow().getString());
            ServerPlayer player = TestServer.player();

            // Three triggers at once: a creeper kill for first_kill, an earned advancement, and
            // the jump stat reaching the at_least of 5.
            LivingEvents.DEATH.invoker().onDeath(mob(EntityTypes.CREEPER, 30), new DamageSource("player", player));
            PlayerEvents.ADVANCEMENT_EARNED.invoker().onAdvancementEarned(player, advancement("minecraft:story/mine_stone", AdvancementType.TASK));
            player.getStats().setValue(player, Stats.CUSTOM.get(Stats.JUMP), 5);
            // Up to 100 ticks until three trophies arrive, because the stat feat is only checked
            // on later ticks.
            for (int i = 0; i < 100 && inventory(player).size() < 3; i++) Launcher.tick(server);
            // A stat feat that is not once is still given once, not on every poll
            for (int i = 0; i < 200; i++) Launcher.tick(server);

            List<String> names = inventory(player).stream().map(stack -> stack.getHoverName().getString()).toList();
            // The stone feat has no title, so its trophy is named from the advancement id.
            assertEquals(List.of("Creeper Slayer Trophy", "minecraft:story/mine_stone Trophy", "Jumper Trophy"), names);
            MobTrophyRecord kill = inventory(player).get(0).get(Pedestals.MOB_TROPHY.get());
            // The rank field of the creeper feat sets the trophy's rarity.
            assertEquals(PedestalRarities.RARE.id(), kill.rarity());
            // For this new player only the creeper is in the ledger; the advancement and stat
            // trophies add nothing to it.
            assertEquals(List.of(Identifier.parse("minecraft:creeper")), TrophyLedger.COLLECTED.get(player));
            assertEquals(Identifier.parse("tptest:stone"), inventory(player).get(1).get(Pedestals.RECORD.get()).subject());
            // Each trophy came with one chat line, in the same order.
            assertEquals(names.stream().map(name -> "You earned a trophy: " + name).toList(),
                    player.chat().stream().map(Component::getString).toList());
        } finally {
            // Moving the pack out before reloading restores the mod's own feats, including the
            // untitled wither feat, for the other tests.
            Files.move(pack, gone.resolve("job12"));
            Launcher.runCommand(server, "reload");
        }
    }

    /**
     * Parses a loot function from JSON through the registered root codec; getOrThrow fails the
     * test on a bad or unknown function.
     */
    private static LootItemFunction lootFunction(String json) {
        return LootItemFunctions.ROOT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void job17LootFunctionsStampPedestalsOnly() {
        ServerPlayer player = TestServer.player();
        LivingEntity zombie = mob(EntityTypes.ZOMBIE, 40);
        // An entity context like the one a player's kill of the zombie would give; the chest
        // context carries only an origin and the player as this entity.
        LootContext killed = new LootContext.Builder(new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, zombie).withParameter(LootContextParams.ORIGIN, zombie.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, new DamageSource("player", player))
                .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
                .create(LootContextParamSets.ENTITY)).create(Optional.empty());
        LootContext chest = new LootContext.Builder(new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO).withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST)).create(Optional.empty());

        LootItemFunction setMobTrophy = lootFunction("{\"function\": \"trophypedestals:set_mob_trophy\"}");
        // On a pedestal stack, set_mob_trophy fills the record from the context: the killed
        // entity, the killing player as slayer, and UNCOMMON rarity here.
        MobTrophyRecord mob = setMobTrophy.apply(new ItemStack(Pedestals.DEFAULT.get()), killed).get(Pedestals.MOB_TROPHY.get());
        assertEquals(Identifier.parse("minecraft:zombie"), mob.entity());
        assertEquals(player.getName().getString(), mob.slayer());
        assertEquals(PedestalRarities.UNCOMMON.id(), mob.rarity());
        // On a non-pedestal stack, nothing is stamped.
        assertNull(setMobTrophy.apply(new ItemStack(Items.DIAMOND), killed).get(Pedestals.MOB_TROPHY.get()));

        LootItemFunction setTrophy = lootFunction("""
                {"function": "trophypedestals:set_trophy", "kind": "trophypedestals:feat", "subject": "test:found", "rarity": "epic"}""");
        PedestalRecord found = setTrophy.apply(new ItemStack(Pedestals.DEFAULT.get()), chest).get(Pedestals.RECORD.get());
        // unlockedAt is copied from the result because it depends on when the function ran; every
        // other field must match, with the player from THIS_ENTITY as the name.
        assertEquals(new PedestalRecord(Feats.FEAT, Identifier.parse("test:found"), PedestalRecord.Unlocker.PLAYER,
                player.getName().getString(), found.unlockedAt(), PedestalRarities.EPIC.id()), found);
        assertNull(setTrophy.apply(new ItemStack(Items.DIAMOND), chest).get(Pedestals.RECORD.get()));
    }

    /**
     * Parses the partial line with the server's own command source and lists the completion texts
     * offered at its end.
     */
    private List<String> suggestions(String line) {
        var dispatcher = server.getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, server.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void job18MobTrophyCommandGivesReportsAndSuggests() {
        ServerPlayer player = TestServer.player();
        String name = player.getName().getString();
        String zombie = EntityTypes.ZOMBIE.getDescription().getString();

        // Success reports the entity's display name and the number of players the trophy went to.
        assertEquals(List.of("Gave a " + zombie + " trophy to 1 player(s)"),
                Launcher.runCommand(server, "trophypedestals mob_trophy " + name + " minecraft:zombie trophypedestals:oak_pedestal rare"));
        ItemStack trophy = inventory(player).get(0);
        assertEquals(BuiltInRegistries.ITEM.getValue(TrophyPedestalsMod.id("oak_pedestal")), trophy.getItem());
        assertEquals(PedestalRarities.RARE.id(), trophy.get(Pedestals.MOB_TROPHY.get()).rarity());
        assertEquals(name, trophy.get(Pedestals.MOB_TROPHY.get()).slayer());

        // Three failures: an item that is no entity, a block that is no pedestal, and an unknown
        // rarity name, each reported on the first output line.
        assertEquals("minecraft:diamond can't be a mob trophy",
                Launcher.runCommand(server, "trophypedestals mob_trophy " + name + " minecraft:diamond").get(0));
        assertEquals("minecraft:stone is not a pedestal",
                Launcher.runCommand(server, "trophypedestals mob_trophy " + name + " minecraft:zombie minecraft:stone").get(0));
        assertEquals("Unknown rarity: minecraft:mythic",
                Launcher.runCommand(server, "trophypedestals mob_trophy " + name + " minecraft:zombie trophypedestals:oak_pedestal mythic").get(0));
        // The failures gave nothing, so the trophy from the first command is the only item.
        assertEquals(1, inventory(player).size());

        assertTrue(suggestions("trophypedestals mob_trophy " + name + " minecraft:zom").contains("minecraft:zombie"));
        assertTrue(suggestions("trophypedestals mob_trophy " + name + " minecraft:zombie trophypedestals:oak_p").contains("trophypedestals:oak_pedestal"));
        // Rarity suggestions are full ids filtered by the typed prefix, so leg matches only
        // trophypedestals:legendary.
        assertEquals(List.of("trophypedestals:legendary"), suggestions("trophypedestals mob_trophy " + name + " minecraft:zombie trophypedestals:oak_pedestal leg"));
    }

    /**
     * A fresh temp world for a second server start, so the file is written from scratch without
     * touching the shared world.
     */
    @Test
    void job19ServerConfigIsReadFromTheWorldsFileWithItsSectionsRangesAndTabs(@TempDir Path world) throws Exception {
        var config = TrophyPedestalsConfig.CONFIG;
        // A first start writes every value at its default under its section, with the comments and the range or choices.
        Launcher.startServer(world, List.of());
        Path file = world.resolve("serverconfig/trophypedestals-server.toml");
        String written = Files.readString(file);
        // Each section comment sits directly above its header, indented one tab per nesting level:
        // a section named a.b has two parts, so it gets one tab.
        config.sectionComments().forEach((section, comment) -> assertTrue(written.contains("#" + comment + "\n" + "\t".repeat(section.split("\\.").length - 1) + "[" + section + "]"), section));
        config.values().values().forEach(value -> assertTrue(written.contains("#" + value.comment()), value.path()));
        // Spot checks of the written layout: a 0 to 1 range for chance, a rare threshold nested
        // two tabs deep, and the enum's allowed values.
        assertTrue(written.contains("#Range: 0.0 ~ 1.0\n\tchance = 0.01\n"));
        assertTrue(written.contains("#Range: 1 ~ 1000000\n\t\trare = 25\n"));
        assertTrue(written.contains("#Allowed Values: NONE, CHALLENGES, GOALS, ALL\n\tadvancements = \"NONE\"\n"));
        // Screens show enums by display name, not by constant name.
        assertEquals("Kills", MobTrophyRarity.KILLS.displayName().getString());
        assertEquals("Every advancement", AdvancementTrophies.ALL.description().getString());
        assertEquals("Anyone", TrophyPedestalsConfig.PedestalAccess.ANYONE.displayName().getString());

        // Tabs: trophies show Display, Text and Pose; display pedestals keep one page until a tab is turned on.
        assertTrue(TrophyPedestalsConfig.displaySettings(true) && TrophyPedestalsConfig.textSettings(true) && TrophyPedestalsConfig.poseSettings(true));
        // With false, every tab is off and display pedestals stay on one untabbed page, but the
        // text mode setting is still shown.
        assertFalse(TrophyPedestalsConfig.displaySettings(false) || TrophyPedestalsConfig.textSettings(false)
                || TrophyPedestalsConfig.poseSettings(false) || TrophyPedestalsConfig.tabbedDisplayPedestals());
        assertTrue(TrophyPedestalsConfig.textModeSettings(false));

        // The next start uses the file's values; one out of range, of the wrong type or by a wrong name keeps its default.
        Files.writeString(file, written.replace("rank = \"NONE\"", "rank = \"KILLS\"").replace("chance = 0.01", "chance = 1.5")
                .replace("epic = 50", "epic = \"many\"").replace("access = \"OWNER\"", "access = \"Anyone\"")
                .replaceFirst("text = true", "text = false").replaceFirst("text = false\\s*$", "text = true\n"));
        // The rewrite makes one valid change, three bad ones and two text switches. Chance 1.5 is
        // out of range, "many" is the wrong type, and "Anyone" is a display name rather than the
        // constant ANYONE, so those keep 0.01, 50 and OWNER. The first replaceFirst turns the
        // first text value off; the second matches only a text = false at the very end of the file
        // and turns it on.
        Launcher.startServer(world, List.of());
        assertEquals(MobTrophyRarity.KILLS, TrophyPedestalsConfig.MOB_TROPHY_RARITY.get());
        assertEquals(0.01, TrophyPedestalsConfig.MOB_TROPHY_CHANCE.get());
        assertEquals(50, TrophyPedestalsConfig.KILLS_EPIC.get());
        assertEquals(TrophyPedestalsConfig.PedestalAccess.OWNER, TrophyPedestalsConfig.PEDESTAL_ACCESS.get());
        // The text switches moved: trophies lose their Text tab and text mode setting, while
        // display pedestals gain the Text tab and so become tabbed.
        assertFalse(TrophyPedestalsConfig.textSettings(true) || TrophyPedestalsConfig.textModeSettings(true));
        assertTrue(TrophyPedestalsConfig.textSettings(false) && TrophyPedestalsConfig.tabbedDisplayPedestals());
    }
}

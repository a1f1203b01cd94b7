/*
 * Exercises the trophy rules against the test server's overworld. Mob deaths are fired through the
 * death event, and the stacks the level collects are read back. Ranks come from MobTrophies.rank
 * after the killer's kill stat has been set by hand. Feats are reloaded from a temporary data
 * pack, and the three record codecs are run through NBT and JSON. Every test changes the shared
 * TrophyPedestalsConfig, so resetConfig restores each value both before and after a test. The
 * level's drop list is shared by all kills, so kill reads only what its own call adds.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import net.lannetra.coolcatcore.api.config.ConfigValue;
import net.lannetra.coolcatcore.api.event.v2.common.LivingEvents;
import net.lannetra.coolcatcore.api.registry.ReloadListeners;
import net.lannetra.trophypedestals.TrophyPedestalsConfig.MobTrophyRarity;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.feat.Feats;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.lannetra.trophypedestals.pedestal.DisplayedTrophySettings;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the trophy jobs: mob trophy drops and ranks, feat loading, the records' codecs. */
class TrophyRulesTest {
    /**
     * The x every test mob stands at; each call to mob passes its own z (100 to 104, 110 to 114),
     * so no two mobs share a block.
     */
    private static final int X = 3000;

    /**
     * Taken from TestServer when each test instance is built; the overworld is the level mobs are
     * made in and whose drops kill reads.
     */
    private final MinecraftServer server = TestServer.server();
    private final ServerLevel level = server.overworld();

    /** Each test starts from the default config and leaves it so for the other classes. */
    @BeforeEach
    @AfterEach
    void resetConfig() {
        // Resets every value the config holds, including any a test set, such as the chances, the
        // rarity mode and the overrides list.
        TrophyPedestalsConfig.CONFIG.values().values().forEach(ConfigValue::reset);
    }

    private LivingEntity mob(EntityType<?> type, int z) {
        // Made with the LOAD spawn reason and cast to LivingEntity, so the type must make a living
        // entity; this method only positions the mob and does not add it to the level.
        LivingEntity mob = (LivingEntity) type.create(level, EntitySpawnReason.LOAD);
        // The 0.5 offsets centre the mob in its block, so z 100 gives the position 3000.5, 64,
        // 100.5.
        mob.setPos(X + 0.5, 64, z + 0.5);
        return mob;
    }

    /** The rank a kill of the type earns when the killer has already killed that many of it. */
    private static Identifier rank(LivingEntity victim, ServerPlayer killer, int kills) {
        // Writes the killed count for the victim's type straight into the killer's stats, so rank
        // sees exactly that many earlier kills without any mob dying.
        killer.getStats().setValue(killer, Stats.ENTITY_KILLED.get(victim.getType()), kills);
        return MobTrophies.rank(victim, killer);
    }

    /** The stacks a kill by the source drops where the victim stood. */
    private List<ItemStack> kill(LivingEntity victim, DamageSource source) {
        // The level keeps every drop in one growing list; the size taken first lets the sublist
        // hold only what this death added, so 3 drops before and 4 after give the one new stack.
        int before = level.drops().size();
        // Fires the death listeners directly with the given source; the mob takes no damage, so
        // only what the listeners do is tested.
        LivingEvents.DEATH.invoker().onDeath(victim, source);
        return level.drops().subList(before, level.drops().size()).stream().map(Level.Drop::stack).toList();
    }

    @Test
    void mobTrophyDropsFollowChanceGildingAndWhoKilled() {
        ServerPlayer player = TestServer.player();
        DamageSource byPlayer = new DamageSource("player", player);
        TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(0.0);
        // With a chance of 0, not even a player's zombie kill may drop a trophy.
        assertTrue(kill(mob(EntityTypes.ZOMBIE, 100), byPlayer).isEmpty(), "chance 0");

        TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(1.0);
        // A source with no entity is a death no player caused, so even a chance of 1 drops
        // nothing.
        assertTrue(kill(mob(EntityTypes.ZOMBIE, 101), new DamageSource("generic", null)).isEmpty(), "not a player's kill");
        // The giant stays empty at chance 1, so only its tag can be what stops the drop.
        assertTrue(kill(mob(EntityTypes.GIANT, 102), byPlayer).isEmpty(), "tagged no_mob_trophy");
        TrophyPedestalsConfig.MOB_TROPHIES.set(false);
        assertTrue(kill(mob(EntityTypes.ZOMBIE, 103), byPlayer).isEmpty(), "mob trophies off");
        // Put back at once so the gilded kill below runs with mob trophies on.
        TrophyPedestalsConfig.MOB_TROPHIES.reset();

        TrophyPedestalsConfig.GILDED_CHANCE.set(1.0);
        // Both chances at 1 make the blaze kill give exactly one stack, and a gilded one.
        List<ItemStack> gilded = kill(mob(EntityTypes.BLAZE, 104), byPlayer);
        assertEquals(1, gilded.size());
        assertEquals(Pedestals.CUSTOM_ITEM.get(), gilded.get(0).getItem());
        // A gilded trophy is the custom pedestal item with a gold block material and the gilded
        // flag, and the kill also adds the blaze to the player's gilded ledger.
        assertEquals(Identifier.parse("minecraft:gold_block"), gilded.get(0).get(Pedestals.PEDESTAL_MATERIAL.get()));
        assertTrue(gilded.get(0).get(Pedestals.MOB_TROPHY.get()).gilded());
        assertEquals(List.of(Identifier.parse("minecraft:blaze")), TrophyLedger.COLLECTED_GILDED.get(player));
    }

    @Test
    void mobTrophyRanksUnderNoneStrengthAndKillsWithOverrides() {
        ServerPlayer killer = TestServer.player();
        LivingEntity ghast = mob(EntityTypes.GHAST, 110);
        LivingEntity zombie = mob(EntityTypes.ZOMBIE, 111);
        LivingEntity elderGuardian = mob(EntityTypes.ELDER_GUARDIAN, 112);
        LivingEntity warden = mob(EntityTypes.WARDEN, 113);
        LivingEntity wither = mob(EntityTypes.WITHER, 114);

        // The default rarity mode ranks nothing: even a wither with 100 kills gives NONE.
        assertEquals(PedestalRarities.NONE, rank(wither, killer, 100));

        // Strength is max health + 4 x attack (ghast 10, zombie 32); the tags outrank it (elder guardian 112, warden 620: epic).
        TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(MobTrophyRarity.STRENGTH);
        // Kill counts are 0 here, so only strength and the tags decide: ghast 10 lands in common
        // and zombie 32 in uncommon.
        assertEquals(List.of(PedestalRarities.COMMON.id(), PedestalRarities.UNCOMMON.id(), PedestalRarities.EPIC.id(),
                        PedestalRarities.EPIC.id(), PedestalRarities.LEGENDARY.id()),
                List.of(rank(ghast, killer, 0), rank(zombie, killer, 0), rank(elderGuardian, killer, 0),
                        rank(warden, killer, 0), rank(wither, killer, 0)));

        // Kills: the global counts 10, 25, 50, 100, and by default fewer for the tagged bosses.
        TrophyPedestalsConfig.MOB_TROPHY_RARITY.set(MobTrophyRarity.KILLS);
        // Traced through the counts 10, 25, 50, 100: 9 kills is below 10 (common), 10 reaches
        // uncommon, 49 is past 25 but short of 50 (rare), and 100 reaches legendary.
        assertEquals(PedestalRarities.COMMON.id(), rank(zombie, killer, 9));
        assertEquals(PedestalRarities.UNCOMMON.id(), rank(zombie, killer, 10));
        assertEquals(PedestalRarities.RARE.id(), rank(zombie, killer, 49));
        assertEquals(PedestalRarities.LEGENDARY.id(), rank(zombie, killer, 100));
        // The same 5 kills give the wither legendary and the warden rare, so the tagged bosses
        // reach ranks with far fewer kills than a zombie.
        assertEquals(PedestalRarities.LEGENDARY.id(), rank(wither, killer, 5));
        assertEquals(PedestalRarities.RARE.id(), rank(warden, killer, 5));

        // An id wins over an earlier tag; counts under 1 count as 1; unreadable entries are skipped.
        TrophyPedestalsConfig.KILLS_OVERRIDES.set(List.of(
                "#trophypedestals:epic_mob_trophies = 0, 1, 1, 1",
                "minecraft:elder_guardian = 100, 200, 300, 400",
                "no counts here",
                "#trophypedestals:legendary_mob_trophies = 1, 2, 3",
                "minecraft:zombie = 1, 2, x, 4"));
        assertEquals(PedestalRarities.COMMON.id(), rank(warden, killer, 0));
        assertEquals(PedestalRarities.LEGENDARY.id(), rank(warden, killer, 1));
        // The elder guardian's own id line beats the earlier tag line, so 150 kills sits between
        // 100 and 200 (uncommon).
        assertEquals(PedestalRarities.UNCOMMON.id(), rank(elderGuardian, killer, 150));
        assertEquals(PedestalRarities.COMMON.id(), rank(wither, killer, 5));
        // The zombie line holds an unreadable x and is skipped, so the zombie keeps the global
        // count 10 and 10 kills give uncommon.
        assertEquals(PedestalRarities.UNCOMMON.id(), rank(zombie, killer, 10));
    }

    @Test
    void badFeatFilesAreSkippedWhileTheOthersLoad(@TempDir Path pack) throws Exception {
        // The namespace plus the path under this folder, without .json, makes a feat's id, so
        // deep/er/nested.json becomes tprules:deep/er/nested.
        Path feats = Files.createDirectories(pack.resolve("data/tprules/trophypedestals/feats"));
        // Of the six files only good.json and deep/er/nested.json are valid; an unknown trigger
        // type, an at_least of 0, an unreadable rank and cut-off JSON are each rejected without
        // stopping the rest.
        Files.writeString(feats.resolve("good.json"), """
                {"trigger": {"type": "first_kill", "entity": "#minecraft:raiders"}, "once": false}""");
        Files.writeString(feats.resolve("unknown_type.json"), """
                {"trigger": {"type": "jump", "value": "minecraft:jump"}}""");
        Files.writeString(feats.resolve("zero.json"), """
                {"trigger": {"type": "stat", "value": "minecraft:jump", "at_least": 0}}""");
        Files.writeString(feats.resolve("bad_rank.json"), """
                {"trigger": {"type": "advancement", "advancement": "minecraft:story/root"}, "rank": "Not Valid"}""");
        Files.writeString(feats.resolve("broken.json"), "{\"trigger\": ");
        Files.writeString(Files.createDirectories(feats.resolve("deep/er")).resolve("nested.json"), """
                {"trigger": {"type": "stat", "stat": "minecraft:killed", "value": "minecraft:zombie", "at_least": 3}}""");
        // Counted before the reload so the check below measures only what the pack adds: own + 2
        // for the two valid files.
        int own = Feats.all().size();

        ReloadListeners.reloadServer(new ResourceManager(List.of(pack)));
        // The finally block reloads the server's own resources even when an assertion fails, so
        // later tests never see the pack's feats.
        try {
            assertEquals(own + 2, Feats.all().size());
            // good.json sets once to false; had it not loaded, the lookup would give null and the
            // call would fail with a NullPointerException.
            assertFalse(Feats.all().get(Identifier.parse("tprules:good")).once());
            assertTrue(Feats.all().containsKey(Identifier.parse("tprules:deep/er/nested")));
        } finally {
            ReloadListeners.reloadServer(server.getResourceManager());
        }
        // Once the server's resources are back, the pack's feats are gone and the count returns to
        // own.
        assertEquals(own, Feats.all().size());
    }

    private static <T, R> void assertRoundTrip(Codec<R> codec, DynamicOps<T> ops, R value) {
        // Encodes, parses the result back and compares with equals; getOrThrow turns an error in
        // either step into a failed test.
        assertEquals(value, codec.parse(ops, codec.encodeStart(ops, value).getOrThrow()).getOrThrow());
    }

    private static <R> R fromJson(Codec<R> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void recordCodecsRoundTripThroughNbtAndJsonWithDefaults() {
        // A look tag with two string entries, so tag contents must survive both formats.
        CompoundTag look = new CompoundTag();
        look.putString("CustomName", "Bob");
        look.putString("variant", "red");
        // Every optional field is filled here, while the short constructor below leaves them out,
        // so both shapes are checked.
        PedestalRecord record = new PedestalRecord(Feats.FEAT, Identifier.parse("test:feat"), PedestalRecord.Unlocker.TEAM,
                "Blue", 1234L, PedestalRarities.EPIC.id(), Optional.of(Component.literal("Title")), Optional.of(Identifier.parse("minecraft:diamond")));
        MobTrophyRecord mob = new MobTrophyRecord(Identifier.parse("minecraft:zombie"), "Steve", 99L, PedestalRarities.RARE.id(),
                look, Optional.of(Component.literal("Big One")), 7, true);
        DisplayedTrophySettings settings = new DisplayedTrophySettings(PedestalBlockEntity.TextMode.ALWAYS, false, 45f, -10f, 5f,
                false, PedestalBlockEntity.RedstoneMode.HIDE, false, false, true, PedestalBlockEntity.StatuePose.SLEEPING,
                "walk", false, false);
        // Each value must survive both NBT and JSON, since the same codec serves both ops.
        for (DynamicOps<?> ops : List.of(NbtOps.INSTANCE, JsonOps.INSTANCE)) {
            assertRoundTrip(PedestalRecord.CODEC, ops, record);
            assertRoundTrip(PedestalRecord.CODEC, ops, new PedestalRecord(Feats.FEAT, Feats.FEAT, PedestalRecord.Unlocker.SERVER, "", 0L, PedestalRarities.COMMON.id()));
            assertRoundTrip(MobTrophyRecord.CODEC, ops, mob);
            // Round-trips a record ranked PedestalRarities.NONE, the value the default rarity mode
            // gives.
            assertRoundTrip(MobTrophyRecord.CODEC, ops, new MobTrophyRecord(Identifier.parse("minecraft:ghast"), "", 0L, PedestalRarities.NONE));
            assertRoundTrip(DisplayedTrophySettings.CODEC, ops, settings);
            assertRoundTrip(DisplayedTrophySettings.CODEC, ops, DisplayedTrophySettings.DEFAULT);
        }

        // Absent fields take their defaults; a bare rarity name is the mod's; "facing" stands in for a missing yaw.
        assertEquals(new PedestalRecord(Feats.FEAT, Identifier.parse("test:x"), PedestalRecord.Unlocker.PLAYER, "", 5L, PedestalRarities.COMMON.id()),
                fromJson(PedestalRecord.CODEC, "{\"kind\": \"trophypedestals:feat\", \"subject\": \"test:x\", \"unlocker\": \"player\", \"unlocked_at\": 5}"));
        assertEquals(new MobTrophyRecord(Identifier.parse("minecraft:zombie"), "", 5L, PedestalRarities.LEGENDARY.id()),
                fromJson(MobTrophyRecord.CODEC, "{\"entity\": \"minecraft:zombie\", \"slain_at\": 5, \"rarity\": \"legendary\"}"));
        assertEquals(DisplayedTrophySettings.DEFAULT, fromJson(DisplayedTrophySettings.CODEC, "{}"));
        // With no yaw, facing 90 is taken as the yaw; with both present, yaw 45 wins.
        assertEquals(90f, fromJson(DisplayedTrophySettings.CODEC, "{\"facing\": 90}").yaw());
        assertEquals(45f, fromJson(DisplayedTrophySettings.CODEC, "{\"yaw\": 45, \"facing\": 90}").yaw());
        // An unlocker name outside the enum makes the parse return an error instead of a record.
        assertTrue(PedestalRecord.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"kind\": \"a:b\", \"subject\": \"c:d\", \"unlocker\": \"nobody\", \"unlocked_at\": 5}")).error().isPresent());
    }
}

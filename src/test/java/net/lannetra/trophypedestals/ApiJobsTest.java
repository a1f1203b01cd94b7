/*
 * Exercises the add-on API against the shared test server. The first test registers a trophy kind,
 * then mints, gives and places its trophies, forces and locks pedestal settings, swaps the team
 * source, and adds a rarity with its own effect. The second test checks the fallbacks for ids that
 * nothing is registered under, and that a repeated rarity or effect id throws
 * IllegalStateException. The third runs every registered game test in turn and gathers all
 * failures into one list. Registrations outlive a single test because TestServer's state is
 * shared.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lannetra.coolcatcore.api.gametest.GameTests;
import net.lannetra.trophypedestals.api.PedestalBlocks;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.api.PedestalSettings;
import net.lannetra.trophypedestals.api.PedestalTeams;
import net.lannetra.trophypedestals.api.TrophyKind;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.lannetra.trophypedestals.api.TrophyPedestals;
import net.lannetra.trophypedestals.api.client.PedestalEffect;
import net.lannetra.trophypedestals.api.client.PedestalEffects;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ApiJobsTest {
    /**
     * The kind registered by the first test, whose names read "Boss " followed by the subject's
     * path.
     */
    private static final Identifier KIND = Identifier.fromNamespaceAndPath("apitests", "boss");

    @Test
    void job26AddonsMintGiveAndLockTrophies() {
        MinecraftServer server = TestServer.server();
        ServerPlayer player = TestServer.player();
        // The kind is registered only when it is absent, so running the test again on the same
        // server does not register it a second time.
        if (TrophyKinds.get(KIND) == null) TrophyKinds.register(KIND, new TrophyKind() {
            // Only the subject's path is used, so subject apitests:golem reads "Boss golem", as
            // asserted below.
            public Component name(Identifier subject, boolean client) {
                return Component.literal("Boss " + subject.getPath());
            }

            public ItemStack icon(Identifier subject, boolean client) {
                return new ItemStack(Items.DIAMOND);
            }

            // Every subject of this kind is epic, and TrophyPedestals.rarity is expected to report
            // that for the minted stack.
            public PedestalRarity rarity(Identifier subject) {
                return PedestalRarities.EPIC;
            }
        });
        // Called without a pedestal, create gives a trophy whose item is the default pedestal's,
        // as the first assert checks.
        ItemStack trophy = TrophyPedestals.create(KIND, Identifier.fromNamespaceAndPath("apitests", "golem"), PedestalRecord.Unlocker.PLAYER, "Alex");
        PedestalRecord record = TrophyPedestals.record(trophy);
        assertEquals(TrophyPedestals.defaultPedestal().asItem(), trophy.getItem());
        assertEquals(PedestalRarities.EPIC, TrophyPedestals.rarity(trophy));
        assertEquals("Boss golem", TrophyKinds.name(record, false).getString());
        assertEquals(Items.DIAMOND, TrophyKinds.icon(record, true).getItem());

        // An unspawned zombie is enough for createMob, which records the entity type and the
        // slayer name.
        LivingEntity zombie = EntityTypes.ZOMBIE.create(server.overworld(), EntitySpawnReason.COMMAND);
        ItemStack mob = TrophyPedestals.createMob(zombie, "Alex");
        assertEquals(EntityTypes.ZOMBIE, TrophyPedestals.mobRecord(mob).type());
        assertEquals("Alex", TrophyPedestals.mobRecord(mob).slayer());

        // A copy goes to the player, so the original stack is still free to be placed further
        // down.
        TrophyPedestals.give(player, List.of(trophy.copy()));
        assertEquals(1, player.getInventory().countItem(trophy.getItem()));

        // Placed, the trophy is found as a pedestal; its settings can be forced, locked and unlocked.
        ServerLevel level = server.overworld();
        // This spot is far from the other tests' positions, so the placed pedestal does not meet
        // their blocks.
        BlockPos pos = new BlockPos(4000, 64, 4600);
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, trophy);
        // The hit is the centre of the stone's top face, so the trophy is placed in the block
        // above, at pos, as a right-click would place it.
        level.useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos.below()).add(0, 0.5, 0), Direction.UP, pos.below(), false));
        // orElseThrow fails the test if the placement left no pedestal block entity at pos.
        PedestalBlockEntity pedestal = PedestalBlocks.pedestalAt(level, pos).orElseThrow();
        assertEquals(record, pedestal.record());
        // Forcing applies a scale of 2 with spinning off and also locks the settings, so the
        // player may no longer adjust them and the default refusal is reported.
        PedestalSettings.force(pedestal, PedestalSettings.Settings.DEFAULT.toBuilder().scale(2F).spins(false).build());
        assertEquals(2F, PedestalSettings.get(pedestal).scale());
        assertFalse(PedestalSettings.get(pedestal).spins());
        assertTrue(PedestalSettings.isLocked(pedestal));
        assertEquals(PedestalSettings.DEFAULT_REFUSAL, PedestalSettings.refusal(pedestal).orElseThrow());
        assertFalse(pedestal.canAdjust(player));
        PedestalSettings.unlock(pedestal);
        assertTrue(pedestal.canAdjust(player));

        // Teams come from a replaceable source.
        ServerPlayer mate = TestServer.player();
        // With this source every player is in "crew", so any two players share a team. The finally
        // block restores VANILLA so that a failed assert does not leave the override in place for
        // other tests.
        PedestalTeams.setSource(p -> "crew");
        try {
            assertTrue(PedestalTeams.sameTeam(player, mate.getUUID()));
        } finally {
            PedestalTeams.setSource(PedestalTeams.VANILLA);
        }
        // Under the vanilla source these two test players are not on a team.
        assertFalse(PedestalTeams.sameTeam(player, mate.getUUID()));

        // Addon rarities join the list, with an effect of their own.
        PedestalRarity mythic = PedestalRarities.register(PedestalRarity.builder(Identifier.fromNamespaceAndPath("apitests", "mythic"), 6, 0xFF00FF, 0xFFFFFF).build());
        // A newly registered rarity is appended, so it comes last in all().
        assertSame(mythic, PedestalRarities.all().getLast());
        // The effect keeps every default method, and it is found again through the rarity itself
        // as well as by its id.
        PedestalEffect effect = new PedestalEffect() {};
        PedestalEffects.register(mythic.id(), effect);
        assertSame(effect, PedestalEffects.of(mythic));
    }

    @Test
    void apiFallsBackAndRefusesDuplicates() {
        TestServer.server();
        Identifier unknown = Identifier.fromNamespaceAndPath("apitests", "unknown");
        // No kind is registered under this id, yet the trophy still mints, with the server as
        // unlocker and an empty name.
        ItemStack trophy = TrophyPedestals.create(unknown, Identifier.fromNamespaceAndPath("apitests", "thing"), PedestalRecord.Unlocker.SERVER, "");
        // For an unknown kind, the rarity falls back to COMMON, the name to the subject id, and
        // the icon to an empty stack.
        assertEquals(PedestalRarities.COMMON, TrophyPedestals.rarity(trophy));
        assertEquals("apitests:thing", TrophyKinds.name(TrophyPedestals.record(trophy), true).getString());
        assertTrue(TrophyKinds.icon(TrophyPedestals.record(trophy), true).isEmpty());
        // rarity and record give null for stacks that are not trophies, whether another item or a
        // plain pedestal that has no record.
        assertNull(TrophyPedestals.rarity(new ItemStack(Items.DIAMOND)));
        assertNull(TrophyPedestals.record(new ItemStack(Pedestals.DEFAULT.get())));
        // A rarity built on the NONE id counts as having no rank, so rarity gives null rather than
        // that rarity.
        ItemStack unranked = TrophyPedestals.createMob(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE.create(TestServer.server().overworld(), EntitySpawnReason.COMMAND),
                "Alex", 0L, PedestalRarity.builder(PedestalRarities.NONE, 0, 0, 0).build());
        assertNull(TrophyPedestals.rarity(unranked));
        // get falls back to COMMON for an unknown id, while find gives null. parse accepts a bare
        // path such as "epic" and rejects text that is not a valid id.
        assertEquals(PedestalRarities.COMMON, PedestalRarities.get(unknown));
        assertNull(PedestalRarities.find(unknown));
        assertEquals(PedestalRarities.EPIC.id(), PedestalRarities.parse("epic"));
        assertNull(PedestalRarities.parse("Not An Id"));
        // RARE's id is already taken, so registering a rarity under it again throws.
        assertThrows(IllegalStateException.class, () -> PedestalRarities.register(PedestalRarity.builder(PedestalRarities.RARE.id(), 3, 0, 0).build()));
        Identifier effectId = Identifier.fromNamespaceAndPath("apitests", "effect_once");
        PedestalEffects.register(effectId, new PedestalEffect() {});
        assertThrows(IllegalStateException.class, () -> PedestalEffects.register(effectId, new PedestalEffect() {}));
        // No pedestal block is known under the unknown id.
        assertNull(TrophyPedestals.pedestal(unknown));
    }

    @Test
    void job27EveryGameTestPasses() {
        MinecraftServer server = TestServer.server();
        Map<String, Method> tests = GameTests.registered();
        // Exactly 15 game tests must carry the trophypedestals namespace, so adding or dropping
        // one changes this count.
        assertEquals(15, tests.keySet().stream().filter(name -> name.startsWith("trophypedestals:")).count());
        List<String> failed = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, Method> test : tests.entrySet()) {
            // Each test gets its own origin, 48 blocks further along x at z 4800, so the
            // structures of different tests do not overlap.
            GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(4000 + 48 * i++, 64, 4800));
            try {
                // Game test methods are static and take the helper, hence the null receiver.
                test.getValue().invoke(null, helper);
                // A test that returns without marking success counts as failed as well.
                if (!helper.hasSucceeded()) failed.add(test.getKey() + ": never succeeded");
            } catch (InvocationTargetException e) {
                // An exception thrown inside the test arrives wrapped, so its cause is the test's
                // own failure.
                failed.add(test.getKey() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                failed.add(test.getKey() + ": " + e);
            }
        }
        // Comparing against an empty list makes a failure message name every failed test at once.
        assertEquals(List.of(), failed);
    }
}

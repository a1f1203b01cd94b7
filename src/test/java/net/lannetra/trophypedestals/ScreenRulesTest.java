/*
 * Drives the mod's screen payloads and trophy ledger on the shared test server and checks that
 * each refused request leaves its target unchanged. Each test places blocks near x 2010, either by
 * real block use or by setting them directly. It then calls a payload's apply with a chosen player
 * standing at a chosen spot, and asserts the block entity's state afterwards. Config switches
 * flipped to test gated settings are reset in finally blocks, so later tests see the defaults even
 * if apply throws. The builders at the end copy a block's current state, so each case changes only
 * the fields under test.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.lannetra.trophypedestals.network.AdjustDisplayedTrophyPayload;
import net.lannetra.trophypedestals.network.AdjustPedestalPayload;
import net.lannetra.trophypedestals.network.SetLeaderboardPayload;
import net.lannetra.trophypedestals.pedestal.DisplayedTrophySettings;
import net.lannetra.trophypedestals.pedestal.Leaderboards;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** What the screens' payloads and the ledger refuse. */
class ScreenRulesTest {
    /**
     * Scale is the probe: it starts at 1, and any accepted request would set it to 3 or 4, so an
     * unchanged 1 shows a refusal.
     */
    @Test
    void adjustPedestalPayloadRefusesUnloadedFarOrForbiddenPedestalsAndGatedSettings() {
        // Two separate joined players: the one who places the pedestal owns it, and the other has
        // no claim to it.
        ServerPlayer owner = TestServer.player();
        ServerPlayer stranger = TestServer.player();
        ServerLevel level = owner.level();
        BlockPos pos = new BlockPos(2010, 64, 0);
        owner.setItemInHand(InteractionHand.MAIN_HAND, trophy(EntityTypes.ZOMBIE));
        // Using the block with a trophy in hand places a pedestal at pos that holds the trophy, so
        // the block entity read next exists.
        level.useBlock(owner, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(pos));
        PedestalBlockEntity pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);

        // About 20 blocks south, the owner is out of reach, so even its own pedestal is not
        // changed.
        owner.setPos(2010.5, 64, 20);
        adjust(pedestal, 3F, false, PedestalBlockEntity.Access.EVERYONE).apply(owner);
        assertEquals(1F, pedestal.scale());
        owner.setPos(2010.5, 64, 2.5);
        // Within 2.5 blocks, the stranger is refused for lack of rights rather than distance,
        // because the pedestal is not yet open to everyone.
        stranger.setPos(2010.5, 64, 2.5);
        adjust(pedestal, 3F, false, PedestalBlockEntity.Access.EVERYONE).apply(stranger);
        assertEquals(1F, pedestal.scale());
        // A payload aimed at the empty spot north of the pedestal must be ignored without
        // throwing; nothing is asserted, so only an exception would fail here.
        new AdjustPedestalPayload(pos.north(), PedestalBlockEntity.TextMode.ALWAYS, 3F, 0F, false, 0F, 0F, 0F, 0F, true,
                PedestalBlockEntity.RedstoneMode.IGNORE, true, true, false, PedestalBlockEntity.StatuePose.STANDING, "idle",
                1F, true, 1F, 0F, 0F, true, PedestalBlockEntity.Access.PRIVATE).apply(owner);

        // A second pedestal, set directly at height 400 (the spot the test calls unloaded); the
        // stranger standing right by it still leaves its scale at 1.
        BlockPos unloaded = new BlockPos(2010, 400, 0);
        level.setBlockAndUpdate(unloaded, Pedestals.DEFAULT.get().defaultBlockState());
        PedestalBlockEntity high = (PedestalBlockEntity) level.getBlockEntity(unloaded);
        stranger.setPos(2010.5, 400, 2.5);
        adjust(high, 3F, false, PedestalBlockEntity.Access.PRIVATE).apply(stranger);
        assertEquals(1F, high.scale());

        // With the display settings switched off, scale and spin stay as they were, yet access
        // still changes to EVERYONE, so access is not behind that switch.
        TrophyPedestalsConfig.TROPHY_DISPLAY_SETTINGS.set(false);
        try {
            adjust(pedestal, 3F, false, PedestalBlockEntity.Access.EVERYONE).apply(owner);
        } finally {
            // Reset in finally, so a throwing apply cannot leave the switch off for later tests.
            TrophyPedestalsConfig.TROPHY_DISPLAY_SETTINGS.reset();
        }
        assertEquals(1F, pedestal.scale());
        assertFalse(pedestal.spins());
        assertEquals(PedestalBlockEntity.Access.EVERYONE, pedestal.access());

        // Everyone may now adjust it, but only its owner may change who may.
        stranger.setPos(2010.5, 64, 2.5);
        // The stranger's request both grows the pedestal and asks for PRIVATE; the scale goes
        // through, but access stays EVERYONE.
        adjust(pedestal, 4F, true, PedestalBlockEntity.Access.PRIVATE).apply(stranger);
        assertEquals(4F, pedestal.scale());
        assertEquals(PedestalBlockEntity.Access.EVERYONE, pedestal.access());
    }

    /**
     * Every bad request is sent first and all are checked together afterwards: only the
     * well-formed request, sent with the switches on, may change slot 0.
     */
    @Test
    void adjustDisplayedTrophyPayloadRefusesBadSlotsFarOrUnloadedCabinetsAndGatedSettings() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(2010, 64, 10);
        BlockPos unloaded = new BlockPos(2010, 400, 10);
        // Two oak cabinets, one at normal height and one at y 400, each with a zombie trophy in
        // slot 0 only.
        level.setBlockAndUpdate(pos, Pedestals.CABINETS.get(Pedestals.Material.OAK).get().defaultBlockState());
        level.setBlockAndUpdate(unloaded, Pedestals.CABINETS.get(Pedestals.Material.OAK).get().defaultBlockState());
        TrophyCabinetBlockEntity cabinet = (TrophyCabinetBlockEntity) level.getBlockEntity(pos);
        TrophyCabinetBlockEntity high = (TrophyCabinetBlockEntity) level.getBlockEntity(unloaded);
        cabinet.setItem(0, trophy(EntityTypes.ZOMBIE));
        high.setItem(0, trophy(EntityTypes.ZOMBIE));

        // About 20 blocks off, out of reach.
        player.setPos(2010.5, 64, 30);
        displayed(pos, 0).apply(player);
        player.setPos(2010.5, 64, 12.5);
        // Slots -1 and 2 must be rejected as bad indexes, slot 1 because it holds no trophy, and
        // the north neighbour because no cabinet stands there.
        displayed(pos, -1).apply(player);
        displayed(pos, 2).apply(player);
        displayed(pos, 1).apply(player);
        displayed(pos.north(), 0).apply(player);
        // Both slots still equal the default settings, so none of those requests wrote anything.
        assertEquals(DisplayedTrophySettings.DEFAULT, cabinet.settings(0));
        assertEquals(DisplayedTrophySettings.DEFAULT, cabinet.settings(1));
        // The high cabinet is refused even with the player standing beside it.
        player.setPos(2010.5, 400, 12.5);
        displayed(unloaded, 0).apply(player);
        assertEquals(DisplayedTrophySettings.DEFAULT, high.settings(0));

        player.setPos(2010.5, 64, 12.5);
        // All three tab switches are off, so the yaw, text mode and animation values sent by
        // displayed must be dropped.
        TrophyPedestalsConfig.TROPHY_DISPLAY_SETTINGS.set(false);
        TrophyPedestalsConfig.TROPHY_TEXT_SETTINGS.set(false);
        TrophyPedestalsConfig.TROPHY_POSE_SETTINGS.set(false);
        try {
            displayed(pos, 0).apply(player);
        } finally {
            TrophyPedestalsConfig.TROPHY_DISPLAY_SETTINGS.reset();
            TrophyPedestalsConfig.TROPHY_TEXT_SETTINGS.reset();
            TrophyPedestalsConfig.TROPHY_POSE_SETTINGS.reset();
        }
        // Slot 0 keeps yaw 0, LOOKING text and animation on, the values it had before the gated
        // request; spins is false either way, because displayed also sends no spin.
        DisplayedTrophySettings gated = cabinet.settings(0);
        assertEquals(0F, gated.yaw());
        assertEquals(PedestalBlockEntity.TextMode.LOOKING, gated.textMode());
        assertTrue(gated.animates());
        assertFalse(gated.spins());
        // The same request with the switches back on: yaw 90, ALWAYS text and animation off all
        // take effect.
        displayed(pos, 0).apply(player);
        assertEquals(90F, cabinet.settings(0).yaw());
        assertEquals(PedestalBlockEntity.TextMode.ALWAYS, cabinet.settings(0).textMode());
        assertFalse(cabinet.settings(0).animates());
    }

    /**
     * The board is chosen by a stat id: Stats.DEATHS must map to the board named deaths and
     * Stats.MOB_KILLS to MOB_KILLS, and an unknown stat is refused.
     */
    @Test
    void setLeaderboardPayloadNeedsAnEmptyPedestalInReachAKnownBoardAndACrestOrTheRightToChangeIt() {
        ServerPlayer owner = TestServer.player();
        ServerPlayer stranger = TestServer.player();
        ServerLevel level = owner.level();
        BlockPos pos = new BlockPos(2010, 64, 20);
        BlockPos showing = pos.east().east();
        // A stack of two pedestals lets the owner place both: pos stays empty for the board, and
        // showing, two blocks east, gets a gold ingot on display.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.DEFAULT.get(), 2));
        level.useBlock(owner, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(pos));
        level.useBlock(owner, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(showing));
        PedestalBlockEntity pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);
        ((PedestalBlockEntity) level.getBlockEntity(showing)).setDisplay(new ItemStack(Items.GOLD_INGOT));
        Identifier deaths = Stats.DEATHS;

        // Every refusal below happens while the owner holds two crests, and the count is checked
        // afterwards, so no refused request spends one.
        owner.setPos(2010.5, 64, 40);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.LEADERBOARD_CREST.get(), 2));
        new SetLeaderboardPayload(pos, deaths).apply(owner);
        owner.setPos(2010.5, 64, 22.5);
        // Refused for an unknown stat.
        new SetLeaderboardPayload(pos, Identifier.withDefaultNamespace("no_such_stat")).apply(owner);
        // Refused because this pedestal already shows an item.
        new SetLeaderboardPayload(showing, deaths).apply(owner);
        assertNull(pedestal.leaderboard());
        assertNull(((PedestalBlockEntity) level.getBlockEntity(showing)).leaderboard());
        assertEquals(2, owner.getMainHandItem().getCount());
        // With no crest in hand, claiming a board is refused even for the owner.
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        new SetLeaderboardPayload(pos, deaths).apply(owner);
        assertNull(pedestal.leaderboard());

        // The first claim spends a crest, whoever makes it; changing the board is free, for those who may adjust the pedestal.
        stranger.setPos(2010.5, 64, 22.5);
        // A crest in the off hand is enough, and the claim takes one of the two.
        stranger.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Pedestals.LEADERBOARD_CREST.get(), 2));
        new SetLeaderboardPayload(pos, deaths).apply(stranger);
        assertEquals(Leaderboards.Board.byName("deaths"), pedestal.leaderboard());
        assertEquals(1, stranger.getOffhandItem().getCount());
        // The stranger, who may not adjust this pedestal, cannot switch its board; the owner
        // switches it while holding nothing, and the stranger's count stays at 1.
        new SetLeaderboardPayload(pos, Stats.MOB_KILLS).apply(stranger);
        assertEquals(Leaderboards.Board.byName("deaths"), pedestal.leaderboard());
        new SetLeaderboardPayload(pos, Stats.MOB_KILLS).apply(owner);
        assertEquals(Leaderboards.Board.MOB_KILLS, pedestal.leaderboard());
        assertEquals(1, stranger.getOffhandItem().getCount());
    }

    /**
     * Each refusal is checked in turn, and its cause is undone before the next case, so every
     * later case fails only for its own reason.
     */
    @Test
    void ledgerBuyBackRefusals() {
        ServerPlayer player = TestServer.player();
        Identifier zombie = Identifier.withDefaultNamespace("zombie");
        // The zombie enters the player's ledger from a trophy's record; no blaze ever does, which
        // is why the blaze request below is refused.
        TrophyLedger.collect(player, trophy(EntityTypes.ZOMBIE).get(Pedestals.MOB_TROPHY.get()));
        // Level 20 for the early cases; the cost case later sets its own level from buyBackCost.
        player.experienceLevel = 20;

        TrophyPedestalsConfig.LEDGER_BUY_BACK.set(false);
        try {
            assertFalse(TrophyLedger.buyBack(player, zombie, false));
        } finally {
            TrophyPedestalsConfig.LEDGER_BUY_BACK.reset();
        }
        assertFalse(TrophyLedger.buyBack(player, Identifier.withDefaultNamespace("no_such_mob"), false));
        assertFalse(TrophyLedger.buyBack(player, Identifier.withDefaultNamespace("blaze"), false));
        // The same zombie with the flag set to true is refused as well.
        assertFalse(TrophyLedger.buyBack(player, zombie, true));
        // A zombie trophy already in the inventory blocks the buy-back.
        player.getInventory().setItem(5, trophy(EntityTypes.ZOMBIE));
        assertFalse(TrophyLedger.buyBack(player, zombie, false));
        player.getInventory().setItem(5, ItemStack.EMPTY);
        // One level short of buyBackCost(false): refused, with no levels taken and no pedestal
        // given.
        player.experienceLevel = TrophyLedger.buyBackCost(false) - 1;
        assertFalse(TrophyLedger.buyBack(player, zombie, false));
        assertEquals(TrophyLedger.buyBackCost(false) - 1, player.experienceLevel);
        assertEquals(0, player.getInventory().countItem(Pedestals.DEFAULT.get().asItem()));

        // A creative player pays nothing.
        player.setGameMode(GameType.CREATIVE);
        player.experienceLevel = 0;
        // In creative mode at level 0 the buy-back succeeds, leaves the level at 0 and hands over
        // one default pedestal.
        assertTrue(TrophyLedger.buyBack(player, zombie, false));
        assertEquals(0, player.experienceLevel);
        assertEquals(1, player.getInventory().countItem(Pedestals.DEFAULT.get().asItem()));
    }

    /**
     * A default pedestal stamped as a NONE-rarity mob trophy of the given type, with Slayer as its
     * slayer.
     */
    private static ItemStack trophy(EntityType<?> type) {
        return MobTrophies.trophy(Pedestals.DEFAULT.get(), type, "Slayer", 0L, PedestalRarities.NONE);
    }

    /** The pedestal's own settings but for its size, spin and access. */
    private static AdjustPedestalPayload adjust(PedestalBlockEntity p, float scale, boolean spins, PedestalBlockEntity.Access access) {
        // Every other field is read back from the block entity, so only scale, spin and access can
        // differ from what is stored.
        return new AdjustPedestalPayload(p.getBlockPos(), p.textMode(), scale, p.height(), spins, p.textHeight(), p.yaw(),
                p.pitch(), p.roll(), p.effects(), p.redstone(), p.sounds(), p.animates(), p.statue(), p.statuePose(),
                p.animation(), p.textScale(), p.crown(), p.crownScale(), p.crownX(), p.crownY(), p.light(), access);
    }

    /** A slot turned a quarter, its text always shown, frozen and not spinning. */
    private static AdjustDisplayedTrophyPayload displayed(BlockPos pos, int slot) {
        // Fixed values, so a request that takes effect shows in the slot's settings as yaw 90,
        // ALWAYS text and animation off.
        return new AdjustDisplayedTrophyPayload(pos, slot, PedestalBlockEntity.TextMode.ALWAYS, false, 90F, 0F, 0F, true,
                PedestalBlockEntity.RedstoneMode.IGNORE, true, false, false, PedestalBlockEntity.StatuePose.STANDING, "idle",
                true, true);
    }
}

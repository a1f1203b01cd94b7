/*
 * Tests the server-side rules of pedestal blocks on the shared test server: who may adjust a
 * pedestal, how an adjust payload is checked and filtered by config, and which branch a
 * right-click with an item takes. Each test places its pedestals by simulating a player's block
 * use with a pedestal item, so placement runs through the same useBlock path as the clicks that
 * follow. Config values changed inside a test are reset in finally blocks, so a failed assertion
 * leaves the defaults in place for later tests. Players stand 2.5 blocks from the pedestal, close
 * enough for their clicks and payloads to be accepted.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.network.AdjustPedestalPayload;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity.Access;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity.RedstoneMode;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity.StatuePose;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity.TextMode;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;

/** The rules under the pedestal jobs: who may adjust a pedestal, and which use an item on it gets. At x = 1000, z from 100. */
class PedestalRulesTest {
    /**
     * Simulates a right-click on the top face: puts the stack in the main hand, aims just under
     * the top of the block, and returns the InteractionResult so tests can tell SUCCESS from PASS.
     */
    private static InteractionResult click(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        Vec3 at = new Vec3(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5);
        return player.level().useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(at, Direction.UP, pos, false));
    }

    /**
     * The player is centred on the block in x and stood 2.5 blocks away in z; tests treat each
     * returned player as a separate one.
     */
    private static ServerPlayer playerAt(BlockPos pos) {
        ServerPlayer player = TestServer.player();
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        return player;
    }

    /** A pedestal placed by {@code owner} at {@code pos}, holding {@code stack} when it isn't empty. */
    private static PedestalBlockEntity place(ServerPlayer owner, BlockPos pos, ItemStack pedestal) {
        // The block entity is read back at pos itself and cast unchecked, so if the click places
        // nothing the test errors here or on first use rather than failing an assertion.
        click(owner, pos, pedestal);
        return (PedestalBlockEntity) owner.level().getBlockEntity(pos);
    }

    /**
     * Only scale, spin, text height, statue and access vary; every other field is fixed, including
     * text mode ALWAYS and redstone HIDE, which the display-pedestal assertions below compare
     * against.
     */
    private static AdjustPedestalPayload adjust(BlockPos pos, float scale, boolean spins, float textHeight, boolean statue, Access access) {
        return new AdjustPedestalPayload(pos, TextMode.ALWAYS, scale, 0, spins, textHeight, 0, 0, 0, true, RedstoneMode.HIDE,
                true, true, statue, StatuePose.STANDING, "idle", 1, true, 1, 0, 0, true, access);
    }

    @Test
    void canAdjustByOwnerAccessTeamOperatorLockAndConfig() {
        BlockPos pos = new BlockPos(1000, 64, 100);
        ServerPlayer owner = playerAt(pos);
        ServerPlayer stranger = playerAt(pos);
        ServerPlayer mate = playerAt(pos);
        ServerPlayer operator = playerAt(pos);
        PedestalBlockEntity pedestal = place(owner, pos, new ItemStack(Pedestals.DEFAULT.get()));
        // The team exists only on this server's scoreboard and holds the owner and the mate, so
        // the TEAM access check has someone to admit.
        PlayerTeam team = owner.level().getServer().getScoreboard().addPlayerTeam("pedestal_rules");
        owner.level().getServer().getScoreboard().addPlayerToTeam(owner.getGameProfile().name(), team);
        owner.level().getServer().getScoreboard().addPlayerToTeam(mate.getGameProfile().name(), team);
        // Level 2 operator status is what lets this player adjust and change access on a pedestal
        // they do not own.
        owner.level().getServer().getPlayerList().op(operator.nameAndId(), 2);

        assertTrue(pedestal.canAdjust(owner));
        assertFalse(pedestal.canAdjust(stranger));
        // Under the default access a teammate is refused just like a stranger.
        assertFalse(pedestal.canAdjust(mate));
        assertTrue(pedestal.canAdjust(operator));
        pedestal.setAccess(Access.TEAM);
        assertTrue(pedestal.canAdjust(mate));
        assertFalse(pedestal.canAdjust(stranger));
        pedestal.setAccess(Access.EVERYONE);
        assertTrue(pedestal.canAdjust(stranger));
        // Only the owner and operators may change the access
        assertFalse(pedestal.canChangeAccess(stranger));
        assertTrue(pedestal.canChangeAccess(operator));
        assertTrue(pedestal.canChangeAccess(owner));

        pedestal.setAccess(Access.PRIVATE);
        // The server-wide ANYONE setting overrides a PRIVATE pedestal; the assertion after the
        // reset shows the pedestal's own setting applies again.
        TrophyPedestalsConfig.PEDESTAL_ACCESS.set(TrophyPedestalsConfig.PedestalAccess.ANYONE);
        try {
            assertTrue(pedestal.canAdjust(stranger));
        } finally {
            TrophyPedestalsConfig.PEDESTAL_ACCESS.reset();
        }
        assertFalse(pedestal.canAdjust(stranger));

        // A lock refuses everyone, owner and operators included, until lifted
        pedestal.lock(null);
        // Both the owner and the operator, who pass every other check, are refused while locked.
        assertFalse(pedestal.canAdjust(owner));
        assertFalse(pedestal.canAdjust(operator));
        assertFalse(pedestal.canChangeAccess(owner));
        pedestal.unlock();
        assertTrue(pedestal.canAdjust(owner));

        // An unowned pedestal is anyone's
        owner.level().setBlockAndUpdate(pos.offset(2, 0, 0), Pedestals.DEFAULT.get().defaultBlockState());
        assertTrue(((PedestalBlockEntity) owner.level().getBlockEntity(pos.offset(2, 0, 0))).canAdjust(stranger));
    }

    @Test
    void adjustPedestalPayloadChecksAndConfigGates() {
        BlockPos pos = new BlockPos(1000, 64, 110);
        ServerPlayer owner = playerAt(pos);
        ServerPlayer stranger = playerAt(pos);
        PedestalBlockEntity display = place(owner, pos, new ItemStack(Pedestals.DEFAULT.get()));

        // Refused: a player who may not adjust it, and one out of reach
        adjust(pos, 2, false, 1, true, Access.EVERYONE).apply(stranger);
        assertTrue(display.spins());
        // Nine blocks away the owner is out of reach, so the same payload is refused; the owner is
        // then moved back within reach.
        owner.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 9);
        adjust(pos, 2, false, 1, true, Access.EVERYONE).apply(owner);
        assertTrue(display.spins());
        owner.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);

        // A display pedestal: its display and text tabs are off by default, it has no pose tab
        adjust(pos, 2, false, 1, true, Access.EVERYONE).apply(owner);
        assertFalse(display.spins());
        assertEquals(RedstoneMode.HIDE, display.redstone());
        assertEquals(TextMode.ALWAYS, display.textMode());
        assertEquals(1, display.scale());
        assertEquals(0, display.textHeight());
        assertFalse(display.statue());
        assertEquals(Access.EVERYONE, display.access());
        // With display settings enabled for display pedestals, the same payload now sets the scale
        // to 2.
        TrophyPedestalsConfig.DISPLAY_PEDESTAL_DISPLAY_SETTINGS.set(true);
        try {
            adjust(pos, 2, false, 1, true, Access.EVERYONE).apply(owner);
        } finally {
            TrophyPedestalsConfig.DISPLAY_PEDESTAL_DISPLAY_SETTINGS.reset();
        }
        assertEquals(2, display.scale());

        // Everyone may adjust it now, but only the owner may change who
        adjust(pos, 2, true, 1, true, Access.PRIVATE).apply(stranger);
        assertTrue(display.spins());
        assertEquals(Access.EVERYONE, display.access());

        // A trophy: a tab the config turns off is ignored, the others apply
        BlockPos trophyPos = pos.offset(2, 0, 0);
        // A trophy pedestal is placed from a trophy item built for a zombie with RARE rarity.
        PedestalBlockEntity trophy = place(owner, trophyPos, Pedestals.trophy(Pedestals.DEFAULT.get(), TrophyPedestalsMod.id("test"),
                Identifier.withDefaultNamespace("zombie"), PedestalRecord.Unlocker.PLAYER, "Alex", 0L, PedestalRarities.RARE));
        // With trophy display settings off, scale stays 1, while the text height of 1 and the
        // statue flag from the same payload still apply.
        TrophyPedestalsConfig.TROPHY_DISPLAY_SETTINGS.set(false);
        try {
            adjust(trophyPos, 2, true, 1, true, Access.PRIVATE).apply(owner);
        } finally {
            TrophyPedestalsConfig.TROPHY_DISPLAY_SETTINGS.reset();
        }
        assertEquals(1, trophy.scale());
        assertEquals(1, trophy.textHeight());
        assertTrue(trophy.statue());
    }

    @Test
    void useItemOnBranchOrder() {
        BlockPos pos = new BlockPos(1000, 64, 120);
        ServerPlayer player = playerAt(pos);
        ServerLevel level = player.level();

        // Glass on an empty pedestal is shown, not made a case
        PedestalBlockEntity shown = place(player, pos, new ItemStack(Pedestals.DEFAULT.get()));
        // Glass clicked on an empty pedestal goes to the display branch: it becomes the shown item
        // and the case flag stays false.
        click(player, pos, new ItemStack(Items.GLASS));
        assertTrue(shown.display().is(Items.GLASS));
        assertFalse(shown.glass());
        // An armour stand on a pedestal that shows something takes the shown item back instead
        assertEquals(InteractionResult.SUCCESS, click(player, pos, new ItemStack(Items.ARMOR_STAND)));
        assertFalse(shown.mannequin());
        assertTrue(shown.display().isEmpty());
        assertEquals(1, player.getInventory().countItem(Items.ARMOR_STAND));
        assertEquals(1, player.getInventory().countItem(Items.GLASS));

        // A mannequin: armour goes on before the crest or the display branch, glass still makes a case
        click(player, pos, new ItemStack(Items.ARMOR_STAND));
        click(player, pos, new ItemStack(Pedestals.LEADERBOARD_CREST.get()));
        assertTrue(shown.outfit(EquipmentSlot.MAINHAND).is(Pedestals.LEADERBOARD_CREST.get()));
        assertTrue(shown.leaderboard() == null && shown.display().isEmpty());
        // Glass still makes a case on a mannequin, since the case branch comes before the outfit
        // branch for glass.
        click(player, pos, new ItemStack(Items.GLASS));
        assertTrue(shown.glass());
        // A cased pedestal takes nothing and gives nothing back
        assertEquals(InteractionResult.SUCCESS, click(player, pos, new ItemStack(Items.DIAMOND_HELMET)));
        assertTrue(shown.outfit(EquipmentSlot.HEAD).isEmpty());
        assertTrue(shown.outfit(EquipmentSlot.MAINHAND).is(Pedestals.LEADERBOARD_CREST.get()));
        assertEquals(1, player.getMainHandItem().getCount());

        // A trophy takes no item
        BlockPos trophyPos = pos.offset(2, 0, 0);
        PedestalBlockEntity trophy = place(player, trophyPos, Pedestals.trophy(Pedestals.DEFAULT.get(), TrophyPedestalsMod.id("test"),
                Identifier.withDefaultNamespace("zombie"), PedestalRecord.Unlocker.PLAYER, "Alex", 0L, PedestalRarities.RARE));
        // On a trophy the item click passes, nothing is shown, and the diamond stays in hand.
        assertEquals(InteractionResult.PASS, click(player, trophyPos, new ItemStack(Items.DIAMOND)));
        assertTrue(trophy.display().isEmpty());
        assertEquals(1, player.getMainHandItem().getCount());

        // With take_items off, the shown item stays
        BlockPos keptPos = pos.offset(4, 0, 0);
        PedestalBlockEntity kept = place(player, keptPos, new ItemStack(Pedestals.DEFAULT.get()));
        click(player, keptPos, new ItemStack(Items.DIAMOND));
        TrophyPedestalsConfig.PEDESTAL_TAKE_ITEMS.set(false);
        try {
            // An empty hand normally takes the shown item back; with take_items off the click
            // passes, the diamond stays, and the block stays LIT.
            assertEquals(InteractionResult.PASS, click(player, keptPos, ItemStack.EMPTY));
        } finally {
            TrophyPedestalsConfig.PEDESTAL_TAKE_ITEMS.reset();
        }
        assertTrue(kept.display().is(Items.DIAMOND));
        assertTrue(level.getBlockState(keptPos).getValue(PedestalBlock.LIT));
    }
}

/*
 * Runs the mod's screens end to end with an in-process client playing as the server's test player:
 * a server action opens the screen, simulated clicks, key presses and typing drive its widgets,
 * and closing or picking sends a payload that the server applies. The client() helper rebinds the
 * client to a player and level and connects the network, so it must run before the action that
 * opens a screen, and clientCopy gives the client the block entity data a screen reads. The
 * remaining helpers find widgets by their shown text, click them, and read the tooltip drawn at a
 * point.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.client.LeaderboardScreen;
import net.lannetra.trophypedestals.client.PedestalScreen;
import net.lannetra.trophypedestals.client.TrophyLedgerScreen;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.lannetra.trophypedestals.pedestal.Leaderboards;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import org.junit.jupiter.api.Test;

/** The screen jobs end to end: a payload from the server opens the screen, widgets change it, and what it sends back is applied. */
class ScreenJobsTest {
    @Test
    void job06AdjustAPedestalOnItsScreen() {
        ServerPlayer owner = TestServer.player();
        ServerLevel level = owner.level();
        BlockPos pos = new BlockPos(2000, 64, 0);
        // The owner stands 3.5 blocks from the block, close enough to use it.
        owner.setPos(2000.5, 64, 3.5);
        owner.setItemInHand(InteractionHand.MAIN_HAND,
                MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "Owner", 0L, PedestalRarities.NONE));
        // The first use with a trophy in hand places a zombie trophy pedestal; the sneaking use
        // below opens its screen.
        level.useBlock(owner, InteractionHand.MAIN_HAND, hit(pos));
        PedestalBlockEntity pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);
        // The client needs its own copy of the pedestal's data before the screen opens, since the
        // screen reads the client's block entity.
        Minecraft minecraft = client(owner, clientCopy(level, pos));

        owner.setShiftKeyDown(true);
        level.useBlock(owner, InteractionHand.MAIN_HAND, hit(pos));
        Screen screen = assertInstanceOf(PedestalScreen.class, minecraft.screen);
        click(screen, widget(screen, "trophypedestals.pedestal.screen.tab.display"));
        // The scale button is found by its literal label, five and a multiplication sign.
        click(screen, widget(screen, Component.literal("5\u00D7")));
        // The height slider is the second slider on the display tab; clicking one pixel from its
        // right end sets it to its top value, which the assertion shows is 10.
        AbstractWidget height = screen.children().stream().filter(AbstractSliderButton.class::isInstance)
                .map(AbstractWidget.class::cast).toList().get(1);
        screen.mouseClicked(new MouseButtonEvent(height.getX() + height.getWidth() - 1, height.getY() + 2, 0, 0), false);
        // The access button shows the current value, private, and one click steps it on to TEAM,
        // as the assertion shows.
        click(screen, widget(screen, "trophypedestals.pedestal.screen.access.private"));
        click(screen, widget(screen, "trophypedestals.pedestal.screen.tab.behavior"));
        click(screen, widget(screen, "trophypedestals.pedestal.screen.toggle.spin"));
        // Key 256 is Escape; closing the screen sends the changes, so the asserts after it see
        // them applied on the server.
        screen.keyPressed(new KeyEvent(256, 0, 0));

        assertNull(minecraft.screen);
        assertEquals(5F, pedestal.scale());
        assertEquals(10F, pedestal.height());
        assertFalse(pedestal.spins());
        assertEquals(PedestalBlockEntity.Access.TEAM, pedestal.access());
    }

    @Test
    void job13BuyBackAGildedTrophyFromTheLedger() {
        ServerPlayer player = TestServer.player();
        // The zombie trophy is gilded and recorded in the player's ledger, so the ledger offers it
        // for buying back.
        MobTrophyRecord zombie = MobTrophies.gild(MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE,
                "Player", 0L, PedestalRarities.NONE)).get(Pedestals.MOB_TROPHY.get());
        TrophyLedger.collect(player, zombie);
        // The player starts at 12 levels and ends at 2, so the buy back costs 10 levels.
        player.experienceLevel = 12;
        Minecraft minecraft = client(player, null);
        ItemStack ledger = new ItemStack(Pedestals.TROPHY_LEDGER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, ledger);

        ledger.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        Screen screen = assertInstanceOf(TrophyLedgerScreen.class, minecraft.screen);
        // The grid's cells are 22 pixels wide, 9 a row, 25 pixels in from the panel's left and 44 down from its top.
        List<?> mobs = MobTrophies.collectable(FeatureFlags.DEFAULT_FLAGS);
        // The panel is 248 by 236 pixels and centred; a mob at index 10 sits in column 1 and row
        // 1, so its point is 25 plus 22 plus 5 pixels in, and 44 plus 22 plus 5 down, and the
        // extra 5 lands inside the cell.
        int zombieX = (screen.width - 248) / 2 + 25 + mobs.indexOf(EntityTypes.ZOMBIE) % 9 * 22 + 5;
        int zombieY = (screen.height - 236) / 2 + 44 + mobs.indexOf(EntityTypes.ZOMBIE) / 9 * 22 + 5;
        int blazeX = (screen.width - 248) / 2 + 25 + mobs.indexOf(EntityTypes.BLAZE) % 9 * 22 + 5;
        int blazeY = (screen.height - 236) / 2 + 44 + mobs.indexOf(EntityTypes.BLAZE) / 9 * 22 + 5;
        assertEquals(Component.translatable("trophypedestals.pedestal.gilded", EntityTypes.ZOMBIE.getDescription()).getString(),
                tooltip(screen, zombieX, zombieY).getFirst());
        // The blaze was never collected, so its tooltip reads unknown.
        assertEquals(Component.translatable("trophypedestals.ledger.unknown").getString(), tooltip(screen, blazeX, blazeY).getFirst());

        // Shift picks the gilded trophy; a second click on the same pick buys it back.
        screen.mouseClicked(new MouseButtonEvent(zombieX, zombieY, 0, 1), false);
        screen.mouseClicked(new MouseButtonEvent(zombieX, zombieY, 0, 1), false);

        assertEquals(2, player.experienceLevel);
        // Slot 0 still holds the ledger, so the bought trophy lands in slot 1 as a gilded zombie.
        ItemStack bought = player.getInventory().getItem(1);
        assertEquals(zombie.entity(), bought.get(Pedestals.MOB_TROPHY.get()).entity());
        assertTrue(bought.get(Pedestals.MOB_TROPHY.get()).gilded());
    }

    @Test
    void job14PickALeaderboardAndShowItsLeader() throws Exception {
        // A player plays on a world and the server stops, saving their statistics; the server starts again.
        TestServer.server();
        Path world = Files.createTempDirectory("leaderboards");
        // The first server runs with a player named Away, who is given 7 deaths; stopping the
        // server saves those statistics in the world folder.
        MinecraftServer before = Launcher.startServer(world, List.of("Away"));
        ServerPlayer away = before.getPlayerList().getPlayerByName("Away");
        away.getStats().setValue(away, Stats.CUSTOM.get(Stats.DEATHS), 7);
        Launcher.stopServer(before);
        // The restarted server has no one online until Picker joins, so Away's 7 deaths can only
        // come from the saved statistics.
        MinecraftServer server = Launcher.startServer(world, List.of());
        ServerPlayer player = Launcher.join(server, "Picker");
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(2000, 64, 20);
        player.setPos(2000.5, 64, 22.5);
        // The pedestal is set directly, not placed by a player, so it has no owner.
        level.setBlockAndUpdate(pos, Pedestals.DEFAULT.get().defaultBlockState());
        PedestalBlockEntity pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);
        Minecraft minecraft = client(player, null);
        // Two crests are held; one is used up by picking a board.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.LEADERBOARD_CREST.get(), 2));

        // Using a pedestal with a crest opens the leaderboard screen; typing "death" narrows the
        // list to deaths.
        level.useBlock(player, InteractionHand.MAIN_HAND, hit(pos));
        Screen screen = assertInstanceOf(LeaderboardScreen.class, minecraft.screen);
        "death".codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
        // The first row of the list, 60 pixels below the panel's top.
        screen.mouseClicked(new MouseButtonEvent((screen.width - 260) / 2 + 20, (screen.height - 236) / 2 + 65, 0, 0), false);

        assertNull(minecraft.screen);
        // Picking the row closes the screen, sets the deaths board, and shows the offline Away as
        // leader with 7.
        assertEquals(Leaderboards.Board.byName("deaths"), pedestal.leaderboard());
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals("Away", pedestal.leaderName());
        assertEquals(7, pedestal.leaderValue());

        // Once Picker has 9 deaths, 40 server ticks are enough for the pedestal to refresh and
        // make Picker the leader.
        player.getStats().setValue(player, Stats.CUSTOM.get(Stats.DEATHS), 9);
        for (int i = 0; i < 40; i++) Launcher.tick(server);
        assertEquals("Picker", pedestal.leaderName());
        assertEquals(9, pedestal.leaderValue());
    }

    /** The in-process client plays as this player, looking at this level. */
    static Minecraft client(ServerPlayer player, ClientLevel level) {
        Minecraft minecraft = Minecraft.getInstance();
        // Clearing the screen first means a screen left open by an earlier test cannot satisfy the
        // next assertInstanceOf.
        minecraft.setScreen(null);
        minecraft.player = player;
        minecraft.level = level;
        Network.connectClient(player);
        return minecraft;
    }

    /** The client's level, holding what the server sent of the blocks at these positions. */
    static ClientLevel clientCopy(ServerLevel level, BlockPos... positions) {
        // Each position must hold a block entity on the server, since its update packet is read
        // unchecked; load problems are discarded rather than reported.
        ClientLevel client = new ClientLevel(level.registryAccess());
        for (BlockPos pos : positions) {
            client.setBlock(pos, level.getBlockState(pos), Block.UPDATE_ALL);
            var packet = (ClientboundBlockEntityDataPacket) level.getBlockEntity(pos).getUpdatePacket();
            // The block entity is loaded from the same tag the server's update packet would carry
            // to a real client.
            client.getBlockEntity(pos).loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, client.registryAccess(), packet.tag()));
        }
        return client;
    }

    static BlockHitResult hit(BlockPos pos) {
        // Aims at the block's centre on its top face.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    static AbstractWidget widget(Screen screen, String key) {
        return widget(screen, Component.translatable(key));
    }

    static AbstractWidget widget(Screen screen, Component label) {
        // Matches on the shown string, returns the first match, and throws when no widget carries
        // that text.
        return screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
                .filter(widget -> widget.getMessage().getString().equals(label.getString())).findFirst().orElseThrow();
    }

    static void click(Screen screen, AbstractWidget widget) {
        // Clicks two pixels inside the widget's top-left corner with the left button, and fails
        // the test if the screen does not handle the click.
        assertTrue(screen.mouseClicked(new MouseButtonEvent(widget.getX() + 2, widget.getY() + 2, 0, 0), false));
    }

    /** The tooltip the screen shows with the mouse at this point. */
    private static List<String> tooltip(Screen screen, int x, int y) {
        // Renders one frame with the mouse at the point and keeps the text of each tooltip line
        // the screen requests.
        List<String> lines = new ArrayList<>();
        screen.extractRenderState(new GuiGraphicsExtractor() {
            @Override
            public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> tooltip, int mouseX, int mouseY) {
                tooltip.forEach(line -> lines.add(line.text()));
            }
        }, x, y, 0F);
        return lines;
    }
}

/*
 * Exercises trophy cabinets and shelves through a test server player: blocks are placed and slots
 * clicked with useBlock, then block states, block entity contents and client copies made by
 * ScreenJobsTest are checked. Slot clicks come from slot, which aims at one half of a north-facing
 * display, and trophies come from trophy. The render checks build the cabinet renderer from the
 * registry, extract a render state from a client-side block entity and capture what it submits
 * through a stub SubmitNodeCollector. stripSides turns the captured vertices into the sides that
 * carry trim strips. Each test works at its own coordinates in the shared level.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.lannetra.coolcatcore.api.client.registry.BlockEntityRendererRegistry;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.client.PedestalScreen;
import net.lannetra.trophypedestals.client.TrophyCabinetRenderer;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlock;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.lannetra.trophypedestals.pedestal.TrophyShelfBlock;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Trophy cabinets and shelves, as players use them, and the sets they show. */
class DisplayJobsTest {
    @Test
    void job15CabinetsPairAndTheirSlotsTakeTrophiesTrimsAndPower() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = player.level();
        // The player stands north of the block at z 40, so the cabinets face north, and the second
        // one goes one block west, on the first one's right.
        BlockPos left = new BlockPos(2000, 64, 40);
        BlockPos right = left.west();
        player.setPos(2000, 64, 37.5);
        // Facing south, the player places cabinets that face north; seen from the front, their right halves are to the west.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.CABINETS.get(Pedestals.Material.OAK).get(), 2));
        // A stack of two allows both placements; the second, beside the first, is expected to join
        // it, giving the LEFT and RIGHT parts checked below.
        level.useBlock(player, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(left));
        level.useBlock(player, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(right));
        assertEquals(TrophyCabinetBlock.Part.LEFT, level.getBlockState(left).getValue(TrophyCabinetBlock.PART));
        assertEquals(TrophyCabinetBlock.Part.RIGHT, level.getBlockState(right).getValue(TrophyCabinetBlock.PART));
        // partner must be symmetric, with each half pointing at the other, whichever one is asked.
        assertEquals(right, TrophyCabinetBlock.partner(left, level.getBlockState(left)));
        assertEquals(left, TrophyCabinetBlock.partner(right, level.getBlockState(right)));

        // Two stones side by side give the shelves a wall; clicking each stone's north face places
        // a shelf at wall.north() and wall.north().east().
        BlockPos wall = new BlockPos(2003, 64, 41);
        level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(wall.east(), Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.SHELVES.get(Pedestals.Material.OAK).get(), 2));
        level.useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(wall), Direction.NORTH, wall, false));
        level.useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(wall.east()), Direction.NORTH, wall.east(), false));
        // Seen from the front, the shelf to the east is on the left.
        assertTrue(level.getBlockState(wall.north()).getValue(TrophyShelfBlock.LEFT));
        assertTrue(level.getBlockState(wall.north().east()).getValue(TrophyShelfBlock.RIGHT));
        // The west shelf has no shelf beyond it to the west, so its RIGHT flag stays false.
        assertFalse(level.getBlockState(wall.north()).getValue(TrophyShelfBlock.RIGHT));

        // The block entity is read once and checked after later clicks, so the slot and trim
        // changes must land on this same server-side object.
        TrophyCabinetBlockEntity cabinet = (TrophyCabinetBlockEntity) level.getBlockEntity(left);
        player.setItemInHand(InteractionHand.MAIN_HAND, trophy(EntityTypes.ZOMBIE));
        level.useBlock(player, InteractionHand.MAIN_HAND, slot(left, 0));
        assertEquals(EntityTypes.ZOMBIE, cabinet.item(0).get(Pedestals.MOB_TROPHY.get()).type());
        // Placing the trophy takes it from the hand rather than copying it.
        assertTrue(player.getMainHandItem().isEmpty());
        // The redstone block goes directly under the left half; the power is then read from the
        // client copy through shownPedestal.
        level.setBlockAndUpdate(left.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // The client draws the slot's trophy as a powered pedestal.
        ClientLevel client = ScreenJobsTest.clientCopy(level, left);
        assertTrue(((TrophyCabinetBlockEntity) client.getBlockEntity(left)).shownPedestal(0).powered());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT));
        // Slot 1 is empty here, so a trim item clicked on it changes the cabinet's trim instead of
        // being stored in the slot.
        level.useBlock(player, InteractionHand.MAIN_HAND, slot(left, 1));
        assertEquals(TrophyDisplayBlock.GOLD, cabinet.trim());
        assertTrue(level.getBlockState(left).getValue(TrophyDisplayBlock.GOLD_TRIM));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_LOG));
        level.useBlock(player, InteractionHand.MAIN_HAND, slot(left, 1));
        assertEquals(Identifier.withDefaultNamespace("oak_log"), cabinet.trim());
        assertFalse(level.getBlockState(left).getValue(TrophyDisplayBlock.GOLD_TRIM));
        // An iron axe clears the trim, so trim returns to null after the oak log.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        level.useBlock(player, InteractionHand.MAIN_HAND, slot(left, 1));
        assertNull(cabinet.trim());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty hand on the filled slot 0 takes the trophy back out.
        level.useBlock(player, InteractionHand.MAIN_HAND, slot(left, 0));
        assertTrue(cabinet.item(0).isEmpty());
        // trophy builds each trophy on Pedestals.DEFAULT, so taking it out gives the player
        // exactly one default pedestal item.
        assertEquals(1, player.getInventory().countItem(Pedestals.DEFAULT.get().asItem()));
    }

    @Test
    void job15AdjustATrophyInACabinetSlot() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(2000, 64, 50);
        player.setPos(2000.5, 64, 47.5);
        // The cabinet is set directly, not placed by the player, so this is a single unpaired
        // block in its default state.
        level.setBlockAndUpdate(pos, Pedestals.CABINETS.get(Pedestals.Material.OAK).get().defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, trophy(EntityTypes.ZOMBIE));
        level.useBlock(player, InteractionHand.MAIN_HAND, slot(pos, 1));
        // The client is set up after the trophy is placed, so its copy of the level already holds
        // the trophy in slot 1.
        Minecraft minecraft = ScreenJobsTest.client(player, ScreenJobsTest.clientCopy(level, pos));

        player.setShiftKeyDown(true);
        // Sneaking while using the filled slot opens the settings screen for that slot instead of
        // taking the trophy out.
        level.useBlock(player, InteractionHand.MAIN_HAND, slot(pos, 1));
        Screen screen = assertInstanceOf(PedestalScreen.class, minecraft.screen);
        // Widgets are found by their translation keys; the behavior tab has to be opened before
        // its spin and redstone controls can be clicked.
        ScreenJobsTest.click(screen, ScreenJobsTest.widget(screen, "trophypedestals.pedestal.screen.tab.behavior"));
        ScreenJobsTest.click(screen, ScreenJobsTest.widget(screen, "trophypedestals.pedestal.screen.toggle.spin"));
        ScreenJobsTest.click(screen, ScreenJobsTest.widget(screen, "trophypedestals.pedestal.screen.redstone.hide"));
        screen.keyPressed(new KeyEvent(256, 0, 0));

        // The settings are read from the server-side block entity, so the screen's changes must
        // have reached it by this point.
        TrophyCabinetBlockEntity cabinet = (TrophyCabinetBlockEntity) level.getBlockEntity(pos);
        assertFalse(cabinet.settings(1).spins());
        assertEquals(PedestalBlockEntity.RedstoneMode.HIDE, cabinet.settings(1).redstone());
        // Slot 0 still spins, so each slot keeps its own settings and the screen changed only the
        // slot that was clicked.
        assertTrue(cabinet.settings(0).spins());
    }

    @Test
    void job15TrimStripsStandOnAPairsOuterEdgesAndARowsFreeEnds() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = player.level();
        for (Direction facing : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            // Seen from the front, the clockwise side is on the left.
            Direction left = facing.getClockWise(), right = facing.getCounterClockWise();
            // Each facing gets its own x from its 2D data value, 20 blocks apart: SOUTH (0) at
            // 2100 up to EAST (3) at 2160.
            BlockPos pair = new BlockPos(2100 + 20 * facing.get2DDataValue(), 64, 40);
            // The player looks opposite to facing, so the cabinets placed face back toward the
            // player, that is, toward facing.
            player.setYRot(facing.getOpposite().toYRot());
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.CABINETS.get(Pedestals.Material.OAK).get(), 2));
            level.useBlock(player, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(pair));
            level.useBlock(player, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(pair.relative(right)));
            // Ten blocks further along z, three stones run to the right; clicking each on its
            // facing side puts a row of three shelves in front of them, starting at row.
            BlockPos wall = pair.offset(0, 0, 10);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.SHELVES.get(Pedestals.Material.OAK).get(), 3));
            for (int i = 0; i < 3; i++) {
                BlockPos stone = wall.relative(right, i);
                level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
                level.useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(stone), facing, stone, false));
            }
            BlockPos row = wall.relative(facing);
            List<BlockPos> all = List.of(pair, pair.relative(right), row, row.relative(right), row.relative(right, 2));
            // Shelves are cast to TrophyCabinetBlockEntity too; every block gets the same oak log
            // trim so that only position decides where strips appear.
            all.forEach(pos -> ((TrophyCabinetBlockEntity) level.getBlockEntity(pos)).setTrim(Identifier.withDefaultNamespace("oak_log")));
            ClientLevel client = ScreenJobsTest.clientCopy(level, all.toArray(BlockPos[]::new));
            List<Set<Direction>> strips = all.stream().map(pos -> stripSides(client, pos, left, right)).toList();
            // Expected strips: the pair's halves only on their outer sides, the row's ends only on
            // their free sides, and none on the middle shelf; the facing names the case that
            // fails.
            assertEquals(List.of(Set.of(left), Set.of(right), Set.of(left), Set.of(), Set.of(right)), strips, facing.toString());
        }
    }

    /** Of the two sides given, those where the block's trim draws an upright or end strip, one pixel in from the side. */
    private static Set<Direction> stripSides(ClientLevel client, BlockPos pos, Direction... sides) {
        // Partial tick 0, a zero camera position and no crumbling are passed, so the state depends
        // only on the block entity.
        var renderer = renderer();
        TrophyCabinetRenderer.State state = renderer.createRenderState();
        renderer.extractRenderState((TrophyCabinetBlockEntity) client.getBlockEntity(pos), state, 0F, Vec3.ZERO, null);
        List<Vector3f> corners = new ArrayList<>();
        // The proxy VertexConsumer records each addVertex position after applying the pose matrix,
        // and returns itself so that chained vertex calls keep going.
        VertexConsumer consumer = (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(), new Class<?>[]{VertexConsumer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addVertex"))
                        corners.add(((PoseStack.Pose) args[0]).pose().transformPosition((float) args[1], (float) args[2], (float) args[3], new Vector3f()));
                    return proxy;
                });
        // Custom geometry is drawn at once into the recording consumer; text is ignored because
        // only strip positions matter here.
        renderer.submit(state, new PoseStack(), new SubmitNodeCollector() {
            @Override
            public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer geometry) {
                geometry.render(poseStack.last(), consumer);
            }

            @Override
            public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                                   Font.DisplayMode displayMode, int light, int color, int background, int outline) {
            }
        }, new CameraRenderState());
        // Requiring some vertices makes a renderer that draws nothing fail here, instead of
        // reporting no strips.
        assertFalse(corners.isEmpty());
        Set<Direction> found = new HashSet<>();
        for (Direction side : sides) {
            for (Vector3f corner : corners) {
                // For a side along x the x coordinate is tested, otherwise z.
                float across = side.getStepX() != 0 ? corner.x : corner.z;
                // For a positive side (east or south) the distance is 1 - across, otherwise across
                // itself. Example: side EAST with a vertex at x 0.9375 gives 0.0625, one
                // sixteenth, so EAST is found.
                float fromSide = side.getStepX() + side.getStepZ() > 0 ? 1 - across : across;
                // The tolerance absorbs float error from the pose transform; one matching vertex
                // is enough to add the side.
                if (Math.abs(fromSide - 1 / 16F) < 1e-4) found.add(side);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static BlockEntityRenderer<TrophyCabinetBlockEntity, TrophyCabinetRenderer.State> renderer() {
        // The registry looks up the provider by the cabinet block entity type, and the renderer
        // gets a context holding the item model resolver of Minecraft.getInstance(). The cast is
        // unchecked, hence the suppression.
        return (BlockEntityRenderer<TrophyCabinetBlockEntity, TrophyCabinetRenderer.State>) BlockEntityRendererRegistry
                .providers().get(Pedestals.CABINET_ENTITY)
                .create(new BlockEntityRendererProvider.Context(Minecraft.getInstance().getItemModelResolver()));
    }

    @Test
    void job16ACabinetPairHoldingTheNetherSetShowsItsNameOnALegendaryCard() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = player.level();
        // The player stands north of the cabinets, so the pair faces north, with its right half at
        // left.west().
        BlockPos left = new BlockPos(2000, 64, 60);
        player.setPos(2001, 64, 57.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.CABINETS.get(Pedestals.Material.OAK).get(), 2));
        level.useBlock(player, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(left));
        level.useBlock(player, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(left.west()));
        List<EntityType<?>> nether = List.of(EntityTypes.BLAZE, EntityTypes.GHAST, EntityTypes.MAGMA_CUBE, EntityTypes.PIGLIN);
        for (int i = 0; i < 4; i++) {
            player.setItemInHand(InteractionHand.MAIN_HAND, trophy(nether.get(i)));
            // Trophies 0 and 1 fill the left half's slots 0 and 1, and trophies 2 and 3 fill the
            // west half's slots 0 and 1, so the pair holds all four of the set.
            level.useBlock(player, InteractionHand.MAIN_HAND, slot(i < 2 ? left : left.west(), i % 2));
        }
        ClientLevel client = ScreenJobsTest.clientCopy(level, left, left.west());
        // Rendering needs a client set up with this client level, since the render state is
        // extracted from it.
        ScreenJobsTest.client(player, client);

        var renderer = renderer();
        TrophyCabinetRenderer.State state = renderer.createRenderState();
        // The state is extracted from the left half only; the camera at (2001, 65, 57) is in front
        // of the pair.
        renderer.extractRenderState((TrophyCabinetBlockEntity) client.getBlockEntity(left), state, 0F, new Vec3(2001, 65, 57), null);
        List<Identifier> textures = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        renderer.submit(state, new PoseStack(), new SubmitNodeCollector() {
            @Override
            public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer geometry) {
                // Only each geometry's texture is recorded, in order of submission, which lets the
                // card's textures be checked by position.
                textures.add(renderType.texture());
            }

            @Override
            public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                                   Font.DisplayMode displayMode, int light, int color, int background, int outline) {
                texts.add(text.text());
            }
        }, new CameraRenderState());

        // The set's card comes first: its frame, crest and pendant, then its name.
        assertEquals(List.of(TrophyPedestalsMod.id("textures/gui/trophy_frame/legendary.png"),
                TrophyPedestalsMod.id("textures/gui/trophy_frame/legendary_crown.png"),
                TrophyPedestalsMod.id("textures/gui/trophy_frame/legendary_crest.png")), textures.subList(0, 3));
        // The set's name must be the first text submitted.
        assertEquals("Nether", texts.getFirst());
    }

    private static ItemStack trophy(EntityType<?> type) {
        // Every trophy here sits on Pedestals.DEFAULT with rarity NONE.
        return MobTrophies.trophy(Pedestals.DEFAULT.get(), type, "Slayer", 0L, PedestalRarities.NONE);
    }

    /** A click on a north-facing display's slot: slot 0 on its east side, slot 1 on its west side. */
    private static BlockHitResult slot(BlockPos pos, int slot) {
        // The hit lies on the block's north face, halfway up; x + 0.8 is the east side for slot 0,
        // and any other slot number gives x + 0.2, the west side.
        return new BlockHitResult(new Vec3(pos.getX() + (slot == 0 ? 0.8 : 0.2), pos.getY() + 0.5, pos.getZ()), Direction.NORTH, pos, false);
    }
}

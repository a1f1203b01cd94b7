/*
 * Exercises client-side features against the test server: item tooltips and the rank badge, the
 * Jade and The One Probe readouts of a placed pedestal, the block entity and special item
 * renderers, particles over a looked-at trophy, and saved stand poses. Trophies are placed by
 * having the test player use a stack on a stone block, as a player would. Renderers are built
 * through their registered providers and codecs. Their output is checked through Collector, which
 * counts geometry and vertices and keeps the submitted text. Private render-state fields are read
 * by reflection through field(). Each test places its blocks at its own position.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import mcjty.theoneprobe.api.IProbeInfo;
import mcjty.theoneprobe.api.IProbeInfoProvider;
import mcjty.theoneprobe.api.ITheOneProbe;
import mcjty.theoneprobe.api.ProbeMode;
import net.lannetra.coolcatcanvas.api.client.vfx.VfxDraw;
import net.lannetra.coolcatcanvas.api.client.vfx.WorldParticles;
import net.lannetra.coolcatcanvas.api.client.vfx.WorldVfx;
import net.lannetra.coolcatcore.api.client.registry.BlockEntityRendererRegistry;
import net.lannetra.coolcatcore.api.client.registry.SpecialModelRendererRegistry;
import net.lannetra.coolcatcore.api.client.registry.TooltipComponentRegistry;
import net.lannetra.coolcatcore.api.event.v2.client.ItemTooltipEvents;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.client.CustomPedestalItemRenderer;
import net.lannetra.trophypedestals.client.DisplayTrimItemRenderer;
import net.lannetra.trophypedestals.client.PedestalRenderer;
import net.lannetra.trophypedestals.client.SavedPoses;
import net.lannetra.trophypedestals.client.TrophyCabinetRenderer;
import net.lannetra.trophypedestals.client.TrophyIconRenderer;
import net.lannetra.trophypedestals.compat.jade.TrophyPedestalsJadePlugin;
import net.lannetra.trophypedestals.neoforge.compat.top.TrophyProbeNeoForge;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.lannetra.trophypedestals.pedestal.TrophyTooltip;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.config.IPluginConfig;

class ClientJobsTest {
    /**
     * Kind and subject shared by every trophy minted here. The readouts below expect the subject
     * id itself as the name line.
     */
    private static final Identifier KIND = Identifier.fromNamespaceAndPath("clienttests", "kind");
    private static final Identifier SUBJECT = Identifier.fromNamespaceAndPath("clienttests", "golem");

    /** A pedestal trophy of the given rarity, unlocked by Alex at the epoch. */
    private static ItemStack trophy(Identifier rarity) {
        // The rarity goes through PedestalRarities.get, so an unknown id falls back to COMMON, as
        // ApiJobsTest checks.
        return Pedestals.trophy(Pedestals.DEFAULT.get(), KIND, SUBJECT, PedestalRecord.Unlocker.PLAYER, "Alex", 0L, PedestalRarities.get(rarity));
    }

    /** Places the stack as the player would, on a stone block under pos. */
    private static void place(Level level, ServerPlayer player, BlockPos pos, ItemStack stack) {
        // The stone gives the use a solid top face, and the hit lies at that face's centre, so the
        // stack lands at pos.
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        level.useBlock(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos.below()).add(0, 0.5, 0), Direction.UP, pos.below(), false));
    }

    /**
     * getDeclaredField finds only fields declared on the owner's own class, not inherited ones, so
     * the name must belong to that exact class.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A host's collector: runs each geometry callback into a counting vertex consumer and keeps the text. */
    private static final class Collector implements SubmitNodeCollector {
        /**
         * geometry counts submitted geometry calls; vertices counts addVertex calls made through
         * consumer across all of them.
         */
        int geometry;
        int vertices;
        final List<String> texts = new ArrayList<>();
        /**
         * A dynamic proxy answers every VertexConsumer method by returning itself, so chained
         * builder calls keep working, and it counts each addVertex.
         */
        final VertexConsumer consumer = (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),
                new Class<?>[]{VertexConsumer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addVertex")) vertices++;
                    return proxy;
                });

        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
            geometry++;
            // The callback runs at once with the pose's top entry, so the drawing code actually
            // executes and its vertices are counted.
            renderer.render(poseStack.last(), consumer);
        }

        @Override
        public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                               Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
            // Only the plain text of each line is kept, in submit order, so it can be compared
            // with the card's lines.
            texts.add(text.text());
        }
    }

    @Test
    void job20TooltipsShowProvenanceAndRankBadge() {
        TestServer.server();
        ItemStack trophy = trophy(PedestalRarities.EPIC.id());
        List<Component> lines = new ArrayList<>();
        // Invokes the registered tooltip appenders directly. For a player trophy they give two
        // lines: the first names the unlocker and the second matches the record's date.
        ItemTooltipEvents.APPEND.invoker().onAppend(trophy, Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL, lines);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).getString().contains("Alex"), lines.get(0).getString());
        assertEquals(trophy.get(Pedestals.RECORD.get()).date().getString(), lines.get(1).getString());

        // A slain mob trophy also gets two lines, and the first of them names the slayer.
        ItemStack slain = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "Steve", 0L, PedestalRarities.RARE);
        List<Component> mobLines = new ArrayList<>();
        ItemTooltipEvents.APPEND.invoker().onAppend(slain, Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL, mobLines);
        assertEquals(2, mobLines.size());
        assertTrue(mobLines.get(0).getString().contains("Steve"), mobLines.get(0).getString());

        // The badge: the item's tooltip image, made into its client component by the registered factory.
        var image = trophy.getItem().getTooltipImage(trophy).orElseThrow();
        ClientTooltipComponent badge = TooltipComponentRegistry.factories().get(TrophyTooltip.class).apply(image);
        Font font = Minecraft.getInstance().font;
        // The badge adds no height, yet it is wider than the styled hover name, so the tooltip
        // widens to fit it.
        assertEquals(0, badge.getHeight(font));
        assertTrue(badge.getWidth(font) > font.width(trophy.getStyledHoverName()));
        List<String> drawn = new ArrayList<>();
        int[] fills = {0};
        // A stub extractor records fill and text calls. The badge must fill something and draw
        // exactly one text: the epic rarity's display name in upper case under the root locale.
        badge.extractImage(font, 10, 30, 200, 0, new GuiGraphicsExtractor() {
            @Override
            public void fill(int x0, int y0, int x1, int y1, int color) {
                fills[0]++;
            }

            @Override
            public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                drawn.add(text.text());
            }
        });
        assertEquals(List.of(PedestalRarities.EPIC.displayName().getString().toUpperCase(Locale.ROOT)), drawn);
        assertTrue(fills[0] > 0);
    }

    @Test
    void tooltipsSkipUnslainTrophiesAndUnrankedStacks() {
        TestServer.server();
        // With an empty slayer name, the mob trophy adds no lines, and neither does a diamond, so
        // the shared list stays empty after both calls.
        ItemStack creative = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "", 0L, PedestalRarities.RARE);
        List<Component> lines = new ArrayList<>();
        ItemTooltipEvents.APPEND.invoker().onAppend(creative, Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL, lines);
        ItemTooltipEvents.APPEND.invoker().onAppend(new ItemStack(Items.DIAMOND), Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL, lines);
        assertEquals(List.of(), lines);
        // A NONE-ranked mob trophy and a plain pedestal both give no tooltip image at all.
        ItemStack unranked = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "Steve", 0L, PedestalRarities.NONE);
        assertTrue(unranked.getItem().getTooltipImage(unranked).isEmpty());
        ItemStack plain = new ItemStack(Pedestals.DEFAULT.get());
        assertTrue(plain.getItem().getTooltipImage(plain).isEmpty());
        // A badge made for a stack without a rank takes no room and draws nothing.
        ClientTooltipComponent none = TooltipComponentRegistry.factories().get(TrophyTooltip.class).apply(new TrophyTooltip(plain));
        assertEquals(0, none.getWidth(Minecraft.getInstance().font));
    }

    @Test
    void job21JadeAndTheOneProbeShowPedestalInfo() {
        MinecraftServer server = TestServer.server();
        ServerPlayer player = TestServer.player();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(4000, 64, 4000);
        // A legendary trophy is placed at pos. Both readouts must then give the same three lines:
        // the subject id, the rarity's display name and the unlocker text.
        place(level, player, pos, trophy(PedestalRarities.LEGENDARY.id()));
        BlockEntity pedestal = level.getBlockEntity(pos);
        List<String> expected = List.of(SUBJECT.toString(), PedestalRarities.LEGENDARY.displayName().getString(),
                trophy(PedestalRarities.LEGENDARY.id()).get(Pedestals.RECORD.get()).unlockedBy().getString());

        // Starts from a bare registration; registerClient is expected to put a component for
        // PedestalBlock first in the list.
        IWailaClientRegistration registration = new IWailaClientRegistration();
        new TrophyPedestalsJadePlugin().registerClient(registration);
        assertEquals(PedestalBlock.class, registration.blockComponents().getFirst().blockClass());
        ITooltip tooltip = new ITooltip();
        // The provider reads the block entity through the accessor, as Jade would hand it over.
        registration.blockComponents().getFirst().provider().appendTooltip(tooltip, new BlockAccessor(pedestal), new IPluginConfig());
        assertEquals(expected, tooltip.lines().stream().map(Component::getString).toList());

        // A fresh bus is used here; posting InterModEnqueueEvent fires the registered listener,
        // which must queue exactly one message for theoneprobe.
        IEventBus bus = BusBuilder.builder().build();
        TrophyProbeNeoForge.register(bus);
        bus.post(new InterModEnqueueEvent());
        List<InterModComms.IMCMessage> messages = InterModComms.getMessages("theoneprobe");
        assertEquals(1, messages.size());
        assertEquals("getTheOneProbe", messages.getFirst().method());
        List<IProbeInfoProvider> providers = new ArrayList<>();
        @SuppressWarnings("unchecked")
        Function<ITheOneProbe, Void> hook = (Function<ITheOneProbe, Void>) messages.getFirst().messageSupplier().get();
        hook.apply(providers::add);
        List<String> probed = new ArrayList<>();
        // Only text is overridden, so the probe's output can be compared line by line with Jade's.
        IProbeInfo info = new IProbeInfo() {
            @Override
            public IProbeInfo text(Component text) {
                probed.add(text.getString());
                return this;
            }
        };
        // The hit data is a lambda giving pos, so the provider looks up the pedestal's block
        // entity there.
        providers.getFirst().addProbeInfo(ProbeMode.NORMAL, info, player, level, level.getBlockState(pos), () -> pos);
        assertEquals(expected, probed);
        // A block without a pedestal adds nothing.
        providers.getFirst().addProbeInfo(ProbeMode.NORMAL, info, player, level, level.getBlockState(pos.below()), pos::below);
        // The stone below holds no pedestal, so the count stays at the three lines from the first
        // call.
        assertEquals(3, probed.size());
    }

    @Test
    void pedestalInfoDescribesEachKindOfContent() {
        MinecraftServer server = TestServer.server();
        ServerPlayer player = TestServer.player();
        ServerLevel level = server.overworld();
        BlockPos mobAt = new BlockPos(4000, 64, 4010);
        // A zombie trophy ranked NONE with an empty slayer name.
        place(level, player, mobAt, MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "", 0L, PedestalRarities.NONE));
        ITooltip mob = new ITooltip();
        IWailaClientRegistration registration = new IWailaClientRegistration();
        new TrophyPedestalsJadePlugin().registerClient(registration);
        // The same Jade provider is reused for all three cases below.
        var provider = registration.blockComponents().getFirst().provider();
        provider.appendTooltip(mob, new BlockAccessor(level.getBlockEntity(mobAt)), new IPluginConfig());
        // Unranked and never slain: the name alone.
        assertEquals(List.of(EntityTypes.ZOMBIE.getDescription().getString()), mob.lines().stream().map(Component::getString).toList());

        BlockPos shownAt = new BlockPos(4000, 64, 4020);
        // A plain pedestal, then given a diamond to show and a glass case. Its readout has two
        // lines, and the last is the translatable glass line.
        place(level, player, shownAt, new ItemStack(Pedestals.DEFAULT.get()));
        PedestalBlockEntity shown = (PedestalBlockEntity) level.getBlockEntity(shownAt);
        shown.setDisplay(new ItemStack(Items.DIAMOND));
        shown.setGlass(true);
        ITooltip cased = new ITooltip();
        provider.appendTooltip(cased, new BlockAccessor(shown), new IPluginConfig());
        assertEquals(2, cased.lines().size());
        assertTrue(cased.lines().getLast().getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents glass
                && glass.getKey().equals("trophypedestals.info.glass"));

        ITooltip nothing = new ITooltip();
        // An accessor holding a null block entity yields no lines rather than failing.
        provider.appendTooltip(nothing, new BlockAccessor(null), new IPluginConfig());
        assertEquals(List.of(), nothing.lines());
    }

    @Test
    @SuppressWarnings("unchecked")
    void job24RenderersDrawPedestalsCabinetsItemsAndEffects() throws Exception {
        MinecraftServer server = TestServer.server();
        ServerPlayer player = TestServer.player();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(4000, 64, 4100);
        place(level, player, pos, trophy(PedestalRarities.LEGENDARY.id()));
        PedestalBlockEntity pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);
        // ALWAYS text mode, so the card's text is expected among the lines submitted below.
        pedestal.setTextMode(PedestalBlockEntity.TextMode.ALWAYS);
        // Thirteen server ticks run before extraction; after them, the extracted state's rise is
        // expected to be 1.
        for (int i = 0; i < 13; i++) net.neoforged.fml.Launcher.tick(server);
        // The renderer comes from the provider registered for Pedestals.BLOCK_ENTITY, built with
        // the client's item model resolver.
        var context = new BlockEntityRendererProvider.Context(Minecraft.getInstance().getItemModelResolver());
        var renderer = (BlockEntityRenderer<PedestalBlockEntity, PedestalRenderer.State>)
                BlockEntityRendererRegistry.providers().get(Pedestals.BLOCK_ENTITY).create(context);
        PedestalRenderer.State state = renderer.createRenderState();
        // The camera is three blocks east of the pedestal's centre and one block up.
        Vec3 camera = Vec3.atCenterOf(pos).add(3, 1, 0);
        // Extracted at partial tick 0. The state's fields are then read through field(), which
        // opens them by reflection.
        renderer.extractRenderState(pedestal, state, 0F, camera, null);
        assertEquals(true, field(state, "shown"));
        assertEquals(1F, field(state, "rise"));
        assertSame(PedestalRarities.LEGENDARY, field(state, "rarity"));
        assertNotNull(field(state, "topper"));
        // The card holds the rarity name first and the subject id second. submit must emit all
        // four lines in card order and draw some geometry.
        Component[] card = (Component[]) field(state, "lines");
        assertEquals(PedestalRarities.LEGENDARY.displayName().getString(), card[0].getString());
        assertEquals(SUBJECT.toString(), card[1].getString());
        Collector collector = new Collector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        assertEquals(List.of(card[0].getString(), card[1].getString(), card[2].getString(), card[3].getString()), collector.texts);
        assertTrue(collector.geometry > 0 && collector.vertices > 0);

        // The flare went to the light's world pass, which draws it with the rest of the frame's glow.
        List<String> shapes = new ArrayList<>();
        // A stub VfxDraw that only records which shape each call drew.
        VfxDraw draw = new VfxDraw() {
            public void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, float u0, float v0, float u1, float v1, int argb) {
                shapes.add("quad");
            }

            public void flat(float x, float y, float z, float radius, float roll, int argb) {
                shapes.add("flat");
            }

            public void billboard(float x, float y, float z, float half, float roll, int argb) {
                shapes.add("billboard");
            }
        };
        // Runs the pass registered as pedestal_light with a material function that always returns
        // the stub. A billboard among the recorded shapes shows the flare was queued there.
        WorldVfx.passes().get(TrophyPedestalsMod.id("pedestal_light")).accept(material -> draw);
        assertTrue(shapes.contains("billboard"), shapes.toString());

        // The glass case and a mob trophy.
        pedestal.setGlass(true);
        // Extracted again after setGlass, the state must report the case.
        renderer.extractRenderState(pedestal, state, 0F, camera, null);
        assertEquals(true, field(state, "glass"));
        // Three blocks east of the first pedestal, clear of it.
        BlockPos mobAt = pos.offset(3, 0, 0);
        place(level, player, mobAt, MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "Steve", 0L, PedestalRarities.RARE));
        PedestalRenderer.State mobState = renderer.createRenderState();
        // Partial tick 12 with the same camera; a mob trophy's state must carry a mob to draw.
        renderer.extractRenderState((PedestalBlockEntity) level.getBlockEntity(mobAt), mobState, 12F, camera, null);
        assertNotNull(field(mobState, "mob"));
        // Submitted only to check that the mob path runs without throwing.
        renderer.submit(mobState, new PoseStack(), new Collector(), new CameraRenderState());

        // A trophy on a shelf, drawn small with its own show.
        BlockPos shelfAt = pos.offset(0, 0, 3);
        // The first registered shelf, set directly with its default state, so it faces north with
        // no placement logic applied.
        level.setBlockAndUpdate(shelfAt, Pedestals.SHELVES.values().iterator().next().get().defaultBlockState());
        // The hit is the block's exact centre, so slot() turns a zero vector, across.x is not
        // above 0, and the hit falls in slot 1. The test reads the slot back from slot() rather
        // than assuming it.
        BlockHitResult onShelf = new BlockHitResult(Vec3.atCenterOf(shelfAt), Direction.UP, shelfAt, false);
        player.setItemInHand(InteractionHand.MAIN_HAND, trophy(PedestalRarities.RARE.id()));
        // useBlock reaches TrophyDisplayBlock.useItemOn, which puts one of the trophy into that
        // slot.
        level.useBlock(player, InteractionHand.MAIN_HAND, onShelf);
        int slot = TrophyDisplayBlock.slot(level.getBlockState(shelfAt), shelfAt, onShelf.getLocation());
        // Shelves use TrophyCabinetBlockEntity, so their renderer is the one registered under
        // CABINET_ENTITY.
        var cabinets = (BlockEntityRenderer<TrophyCabinetBlockEntity, TrophyCabinetRenderer.State>)
                BlockEntityRendererRegistry.providers().get(Pedestals.CABINET_ENTITY).create(context);
        TrophyCabinetRenderer.State shelf = cabinets.createRenderState();
        cabinets.extractRenderState((TrophyCabinetBlockEntity) level.getBlockEntity(shelfAt), shelf, 12F, camera, null);
        // shown and shows are per-slot arrays. The filled slot must be marked, and its show must
        // carry the trophy's rare rank.
        assertTrue(((boolean[]) field(shelf, "shown"))[slot]);
        assertSame(PedestalRarities.RARE, field(((PedestalRenderer.State[]) field(shelf, "shows"))[slot], "rarity"));
        cabinets.submit(shelf, new PoseStack(), new Collector(), new CameraRenderState());

        // The special item renderers, decoded from item model JSON as the client does.
        var icon = (SpecialModelRenderer<TrophyIconRenderer.Shown>) bake(TrophyIconRenderer.TYPE, "{\"spin\": true}");
        ItemStack mobTrophy = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "Steve", 0L, PedestalRarities.RARE);
        // extractArgument reads from the stack what the renderer needs; for this mob trophy that
        // includes the rare rarity's id.
        TrophyIconRenderer.Shown shown = icon.extractArgument(mobTrophy);
        assertEquals(PedestalRarities.RARE.id(), shown.rarity());
        Collector items = new Collector();
        icon.submit(shown, new PoseStack(), items, 0xF000F0, 0, false, 0);
        assertTrue(items.geometry > 0);
        var body = (SpecialModelRenderer<Identifier>) bake(CustomPedestalItemRenderer.TYPE, "{}");
        // A custom pedestal with stone as its material; the body renderer's argument must be that
        // material id.
        ItemStack custom = new ItemStack(Pedestals.CUSTOM_ITEM.get());
        custom.set(Pedestals.PEDESTAL_MATERIAL.get(), Identifier.withDefaultNamespace("stone"));
        assertEquals(Identifier.withDefaultNamespace("stone"), body.extractArgument(custom));
        body.submit(body.extractArgument(custom), new PoseStack(), new Collector(), 0xF000F0, 0, false, 0);
        var trim = (SpecialModelRenderer<Identifier>) bake(DisplayTrimItemRenderer.TYPE, "{\"model\": \"trophypedestals:models/block/trophy_shelf.json\"}");
        // The first display item, trimmed with gold; the trim renderer's argument must be the gold
        // trim id.
        ItemStack trimmed = new ItemStack(Pedestals.DISPLAY_ITEMS.getFirst().get());
        trimmed.set(Pedestals.TRIM_MATERIAL.get(), TrophyDisplayBlock.GOLD);
        assertEquals(TrophyDisplayBlock.GOLD, trim.extractArgument(trimmed));
        trim.submit(trim.extractArgument(trimmed), new PoseStack(), new Collector(), 0xF000F0, 0, false, 0);
    }

    private static SpecialModelRenderer<?> bake(Identifier type, String json) {
        // Looks up the codec registered for the type, decodes the JSON into an unbaked renderer
        // and bakes it. A decoding error leaves result() empty, and orElseThrow then fails the
        // test.
        return SpecialModelRendererRegistry.codecs().get(type).codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json))
                .result().orElseThrow().bake(new SpecialModelRenderer.BakingContext());
    }

    @Test
    void job24ParticlesRiseOverALookedAtTrophyOnTheClient() throws Exception {
        MinecraftServer server = TestServer.server();
        ServerPlayer player = TestServer.player();
        Minecraft minecraft = Minecraft.getInstance();
        // A client level over the server's registries, so each tick runs the client-side path.
        ClientLevel client = new ClientLevel(server.overworld().registryAccess());
        BlockPos pos = new BlockPos(4000, 64, 4200);
        // The trophy is placed through the client level, with the server player using the stack.
        place(client, player, pos, trophy(PedestalRarities.LEGENDARY.id()));
        var before = minecraft.player;
        // The local player and its hit result point at pos, making the trophy the looked-at block.
        // The finally block puts both back.
        minecraft.player = player;
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        try {
            // Counts are taken as differences, since spawned() keeps everything spawned so far in
            // the run.
            int spawned = WorldParticles.spawned().size();
            for (int i = 0; i < 5; i++) client.tick();
            // At least one particle per tick over five ticks.
            assertTrue(WorldParticles.spawned().size() - spawned >= 5);
            // In a long-lived world the legendary spiral still turns out three arms every tick
            Field gameTime = Level.class.getDeclaredField("gameTime");
            gameTime.setAccessible(true);
            // A very large game time is set by reflection. Twelve particles rising at 0.026 over
            // the next four ticks means three per tick.
            gameTime.setLong(client, 100_000_000L);
            spawned = WorldParticles.spawned().size();
            for (int i = 0; i < 4; i++) client.tick();
            assertEquals(12, WorldParticles.spawned().stream().skip(spawned).filter(particle -> particle.dy() == 0.026).count());
            // Effects off: no more particles.
            ((PedestalBlockEntity) client.getBlockEntity(pos)).setEffects(false);
            // Five more ticks with effects off must add nothing.
            spawned = WorldParticles.spawned().size();
            for (int i = 0; i < 5; i++) client.tick();
            assertEquals(spawned, WorldParticles.spawned().size());
        } finally {
            minecraft.player = before;
            minecraft.hitResult = null;
        }
    }

    @Test
    void job25SavedPosesAreSavedAppliedAndDeleted(@TempDir Path game) throws Exception {
        ServerPlayer owner = TestServer.player();
        ServerLevel level = owner.level();
        BlockPos pos = new BlockPos(4000, 64, 250);
        // The owner stands a few blocks south of pos while placing a default pedestal there and
        // then using an armor stand on it.
        owner.setPos(4000.5, 64, 253.5);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Pedestals.DEFAULT.get()));
        level.useBlock(owner, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(pos));
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ARMOR_STAND));
        level.useBlock(owner, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(pos));
        PedestalBlockEntity pedestal = (PedestalBlockEntity) level.getBlockEntity(pos);
        File before = Minecraft.getInstance().gameDirectory;
        // The game directory points at a temporary folder, so saved poses are written under it;
        // the finally block restores it.
        Minecraft.getInstance().gameDirectory = game.toFile();
        try {
            // A copy of the default pose with one entry changed to -120, so it can be told apart
            // from the default.
            List<Float> wave = new ArrayList<>(PedestalBlockEntity.DEFAULT_STAND_POSE);
            wave.set(9, -120F);
            // The name is trimmed, so " Wave " is saved as "Wave", and the file check looks for it
            // in quotes.
            assertTrue(SavedPoses.save(" Wave ", wave));
            Path file = game.resolve("config/trophypedestals/poses.json");
            assertTrue(Files.readString(file).contains("\"Wave\""));

            // Applied from its row on the stand pose tab, the pose goes to the pedestal when the screen closes.
            Minecraft minecraft = ScreenJobsTest.client(owner, ScreenJobsTest.clientCopy(level, pos));
            owner.setShiftKeyDown(true);
            level.useBlock(owner, InteractionHand.MAIN_HAND, ScreenJobsTest.hit(pos));
            owner.setShiftKeyDown(false);
            Screen screen = minecraft.screen;
            ScreenJobsTest.click(screen, ScreenJobsTest.widget(screen, "trophypedestals.pedestal.screen.tab.stand_pose"));
            // The saved poses are the tab's last section: the wheel scrolls the panel down to them.
            AbstractWidget row = ScreenJobsTest.widget(screen, Component.literal("Wave"));
            for (int i = 0; i < 40; i++) screen.mouseScrolled(row.getX() + 2, screen.height / 2.0, 0, -1);
            ScreenJobsTest.click(screen, row);
            screen.onClose();
            assertEquals(wave, pedestal.standPose());

            // Deleting removes the pose from the file and from the list that all() returns.
            SavedPoses.delete("Wave");
            assertFalse(Files.readString(file).contains("\"Wave\""));
            assertTrue(SavedPoses.all().stream().noneMatch(p -> p.name().equals("Wave")));
        } finally {
            Minecraft.getInstance().gameDirectory = before;
        }
    }
}

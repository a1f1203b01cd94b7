/*
 * Turns a pedestal block entity into draw calls: extractRenderState reads it once per frame into a
 * reused State (range cut, eased rise, the display and its fitted scale and height, camera-facing
 * offsets, the card's four lines), and submit draws only from that State. The display is a mob,
 * statue figure or dressed stand kept on the pedestal between frames, or an item icon, fitted to
 * the light cone or the glass case. Static maps shared by all pedestals cache model sizes,
 * undrawable types and crown masks. submit draws the body at any distance and holds back the
 * effect and card until the rise is complete.
 */
package net.lannetra.trophypedestals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.lannetra.coolcatcore.api.client.registry.BlockEntityRendererRegistry;
import net.lannetra.coolcatcore.api.client.registry.TooltipComponentRegistry;
import net.lannetra.coolcatcore.api.event.v2.client.ItemTooltipEvents;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.lannetra.trophypedestals.api.client.PedestalEffect;
import net.lannetra.trophypedestals.api.client.PedestalEffects;
import net.lannetra.trophypedestals.pedestal.MobLooks;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.Statues;
import net.lannetra.trophypedestals.pedestal.TrophyTooltip;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EnderDragonRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.SquidRenderState;
import net.minecraft.client.renderer.entity.state.WitherRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Rotations;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws everything above a pedestal: the floating item, mob or icon; the rarity effects; and
 * the readable card, which is geometry drawn in the world.
 */
public final class PedestalRenderer implements BlockEntityRenderer<PedestalBlockEntity, PedestalRenderer.State> {

    // The card's lowest position in the block's own space.
    private static final float PANEL_BOTTOM = 1.95f;
    /**
     * Gap between the display's top and the card's bottom: panelBottom is max(PANEL_BOTTOM, top +
     * 0.15) plus the text height, so a mob whose top is at 2.0 pushes the card up to 2.15 instead
     * of 1.95.
     */
    private static final float PANEL_OVER_MOB = 0.15f;
    // World units per card pixel.
    private static final float PANEL_SCALE = 0.02f;
    /**
     * Card pixels per text line; the panel's height is count * 10 + 2 * PANEL_PAD - 2, so four
     * lines give 54 pixels, or 1.08 blocks at PANEL_SCALE with a text scale of 1.
     */
    private static final int LINE_HEIGHT = 10;
    /**
     * Padding in card pixels around the text: the half width is widest / 2 + 8, and the first line
     * starts 8 pixels below the card's top edge.
     */
    private static final int PANEL_PAD = 8;
    // Pixels at every edge of a panel that keep their size while the middle stretches
    // (nine-slice: each piece takes a third of the texture).
    private static final int PANEL_BORDER = 8;
    /**
     * Half the width of the crest and pendant quads and also their full height: each is drawn 24
     * card pixels wide and 12 tall, centered on the card.
     */
    private static final int CREST_WIDTH = 12;
    private static final int CREST_HEIGHT = 6;
    // How far above the panel's top edge the crest's foot sits, in card pixels.
    private static final float CREST_FOOT = 2;
    /**
     * Used in place of CREST_FOOT for the epic crest: its quad's lower edge sits at the card's top
     * edge plus 8.25 card pixels, where y grows downward because the card is scaled with a
     * negative y.
     */
    private static final float GEM_FOOT = 8.25f;
    /**
     * The pendant's top edge is 6.5 card pixels above the card's bottom edge, so with its 12-pixel
     * height it overlaps the frame by 6.5 and hangs 5.5 below it.
     */
    private static final float PENDANT_TUCK = 6.5f;
    // Draw order of the card: nearer cards get a higher order.
    private static final int PANEL_ORDER = 1;
    /**
     * Distance in blocks over which nearer cards win: order is 1 + 2 * (64 - distance), never
     * below 1, so a card 10 blocks away gets 109 for its frame and 110 for its text, above a card
     * 11 blocks away at 107 and 108.
     */
    private static final int PANEL_ORDER_RANGE = 64;
    /**
     * Light value handed to the display, flares, lens and card so they keep their brightness
     * regardless of the light around the pedestal.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    // Reach of the "always" card mode, in blocks.
    private static final int ALWAYS_REACH = 32;
    // Past this distance the detailed effects are left out.
    private static final double DETAIL_RANGE = 40;
    private static final double ITEM_SIDE = 0.2;
    private static final double ITEM_TOP = 1.75;
    // The rarity used for plain displays and for trophies without a rarity.
    private static final PedestalRarity DISPLAY = PedestalRarity.builder(TrophyPedestalsMod.id("display"), 0, 0xFFE6BE, 0xFFF6E6).build();
    // The crown of shards around a trophy.
    private static final float CROWN_RADIUS = 0.62f;
    /**
     * Half height and half width of a shard's inner diamond; the soft outer diamond behind it uses
     * 1.5 times the height and 3 times the width, all scaled by the display size.
     */
    private static final float CROWN_HALF_HEIGHT = 0.15f;
    private static final float CROWN_HALF_WIDTH = 0.04f;
    /**
     * Radians the shards turn per tick, so the ring makes a full turn in about 524 ticks;
     * CROWN_GLOW is the turn rate of the bright spot that runs around them.
     */
    private static final float CROWN_SPIN = 0.012f;
    private static final float CROWN_GLOW = 0.10f;
    // Halo bands around a trophy.
    private static final float HALO_WIDTH = 0.018f;
    /**
     * Tilt in degrees from the horizontal; odd-numbered halos tilt the other way and use the
     * accent color, and each halo starts a quarter turn after the previous one.
     */
    private static final float HALO_TILT = 24f;
    /**
     * Degrees per tick that every halo turns around the vertical axis, converted to radians in
     * submitHalos.
     */
    private static final float HALO_SPIN = 1.2f;
    // How quickly the gleam runs around a halo (rad per tick).
    private static final float HALO_SWEEP = 0.09f;
    /**
     * Quads per halo ring; the gleam's alpha is taken at each segment's two end angles, so more
     * segments give a smoother gleam.
     */
    private static final int HALO_SEGMENTS = 28;
    /**
     * Peak alpha of a halo; haloAlpha ranges from a quarter of it, 55, far from the gleam to the
     * full 220 at the gleam.
     */
    private static final int HALO_ALPHA = 220;
    // Ticks a rise lasts (placing runs 0 -> 1, taking away 1 -> 0).
    private static final float RISE_TICKS = 12f;
    // How far the display sinks while it is not fully risen.
    private static final float RISE_DROP = 0.35f;
    // The light cone over the pedestal: half-width at its foot and top, and its height.
    private static final float CONE_FOOT = 0.21f;
    /**
     * CONE_FOOT is never scaled, while CONE_TOP and CONE_HEIGHT grow with the pedestal size, so a
     * bigger pedestal gets a wider and taller cone over the same foot.
     */
    private static final float CONE_TOP = 0.36f;
    private static final float CONE_HEIGHT = 0.8f;
    // Share of the cone height a trophy's cone keeps.
    private static final float TROPHY_CONE = 0.65f;
    // Draw order of the item-button lights.
    private static final int ITEM_LIGHT_ORDER = 1;
    // The sprite the item-button lights paint with in the item atlas.
    private static final Identifier ITEM_LIGHT_SPRITE = TrophyPedestalsMod.id("item/pedestal_light");
    private static final float FRAME_HALF = 0.25f * 1.88f / 2f;
    // The tinted light bed on the pedestal's top.
    private static final Identifier WELL_GLOW = TrophyPedestalsMod.id("textures/block/pedestal/well_glow.png");
    /**
     * Radius and segment count handed to the lens glow of PedestalLight.Glow, both for pedestals
     * and for item lights.
     */
    private static final float LENS_GLOW_RADIUS = 0.22f;
    private static final int LENS_GLOW_SEGMENTS = 16;
    /**
     * Period in ticks of the lens breathing; BREATH_DIM is the darkest share of the lens color
     * (0.72 to 1.0), and GLOW_DIM the lowest share of the glow alpha (0.55 to 1.0).
     */
    private static final float BREATH_TICKS = 60f;
    private static final float BREATH_DIM = 0.72f;
    private static final float GLOW_DIM = 0.55f;

    /**
     * The flare texture, handed to PedestalLight.init at start and used directly as the scene
     * flare's render type.
     */
    private static final Identifier FLARE = TrophyPedestalsMod.id("textures/vfx/pedestal_flare.png");

    /**
     * Base height of the item display above the block's bottom, before lift; ICON_SCALE is its
     * base scale, multiplied by the pedestal size.
     */
    private static final float ICON_Y = 1.32f;
    private static final float ICON_SCALE = 1.2f;
    private static final float FLARE_GAP = 0.03f;

    // Where a mob's feet stand, and the most it may reach sideways and upward.
    private static final float MOB_FLOOR = 1.17f;
    /**
     * With MOB_HEIGHT these cap a mob's scale at min(1, 0.3 / reach, 0.85 / height): a mob 1.8
     * tall with reach 0.3 is drawn at 0.85 / 1.8, about 0.47.
     */
    private static final float MOB_REACH = 0.3f;
    private static final float MOB_HEIGHT = 0.85f;
    // Reach per block of width for mobs without a measurable model.
    private static final float UNMEASURED_REACH = 0.25f;
    // The lowest an item may hang.
    private static final float ICON_FLOOR = 1.0f;

    // A ring's journey from the floor upward, and the half-edge of its band.
    private static final float RING_FROM = 0.875f;
    /**
     * A ring climbs at least to 1.34; on a pedestal it climbs to the display's middle when that is
     * higher.
     */
    private static final float RING_TO = 1.34f;
    private static final float RING_HALF = 0.25f;
    /**
     * Height of a ring band and of the pulsing line around the cone's foot; ITEM_RING_INSET pulls
     * item-button rings inward from the cone's width.
     */
    private static final float RING_LINE = 0.022f;
    private static final float ITEM_RING_INSET = 0.04f;

    // The lens cells: row, first column, last column (in half pixels of the pedestal top).
    private static final int[][] LENS_ROWS = {
        {3, 6, 9}, {4, 5, 10}, {5, 4, 11}, {6, 3, 12},
        {7, 3, 12}, {8, 3, 12}, {9, 3, 12},
        {10, 4, 11}, {11, 5, 10}, {12, 6, 9},
    };
    // Lens plane height.
    private static final float GLASS_TOP = 0.892625f;
    /**
     * Share of the rise over which the lens fades in; at rise 0.3 the linear fade is 0.5 before
     * the smoothstep.
     */
    private static final float LENS_FADE = 0.6f;
    // Half-widths of the beam's haze, body and core.
    private static final float BEAM_HAZE = 0.36f;
    /**
     * These half-widths are multiplied by the square root of the size, so a size-4 pedestal gets a
     * beam only twice as wide.
     */
    private static final float BEAM_HALF = 0.17f;
    private static final float BEAM_CORE = 0.05f;
    // From this height on, the beam is moved behind the display as seen from the camera.
    private static final float BEAM_BEHIND_FROM = 1.02f;
    // Bands climbing inside the beam.
    private static final int BEAM_BANDS = 2;
    /**
     * A band takes 40 ticks to climb; the two bands are half a cycle apart. BEAM_BAND_WIDTH is
     * handed to beamQuad as a half-width, so each band spans 0.09 either side of the middle.
     */
    private static final float BEAM_BAND_TICKS = 40f;
    private static final float BEAM_BAND_HALF = 0.22f;
    private static final float BEAM_BAND_WIDTH = 0.045f * 2;

    // The card frame per rarity; other rarities use the common frame, tinted.
    private static final Map<Identifier, Identifier> FRAMES = Map.of(
        PedestalRarities.COMMON.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/common.png"),
        PedestalRarities.UNCOMMON.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/uncommon.png"),
        PedestalRarities.RARE.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/rare.png"),
        PedestalRarities.EPIC.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/epic.png"),
        PedestalRarities.LEGENDARY.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/legendary.png"));

    // The crest drawn at the top of the card.
    private static final Map<Identifier, Identifier> CRESTS = Map.of(
        PedestalRarities.EPIC.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/epic_crest.png"),
        PedestalRarities.LEGENDARY.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/legendary_crown.png"));

    // The crown on top of the display, built voxel by voxel from the texture's alpha.
    private static final Map<Identifier, Identifier> TOPPERS = Map.of(
        PedestalRarities.LEGENDARY.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/legendary_crown.png"));
    /**
     * Half the side of the square crown, 0.11 blocks before scaling; its voxel size is derived
     * from this and the texture width.
     */
    private static final float TOPPER_HALF = 0.22f / 2;
    /**
     * Added between the display's top and the crown, multiplied by the display's grown size; at
     * zero the crown sits right on the top.
     */
    private static final float TOPPER_GAP = 0.0f;
    /**
     * Added to the display's reach, which sets how far the flare and upper beam are moved toward
     * or away from the camera, and to the card's lift above a crown.
     */
    private static final float TOPPER_CLEARANCE = 0.03f;
    // Decoded topper alpha masks, by texture.
    private static final Map<Identifier, boolean[][]> TOPPER_PIXELS = new ConcurrentHashMap<>();
    // Shades of the topper's outer and inner faces and its edges.
    private static final float SHADE_OUTER = 0.92f;
    private static final float SHADE_INNER = 0.62f;
    private static final float SHADE_TOP = 1.0f;
    private static final float SHADE_SIDE = 0.76f;
    private static final float SHADE_UNDER = 0.5f;

    // The pendant hanging at the card's bottom edge.
    private static final Map<Identifier, Identifier> PENDANTS = Map.of(
        PedestalRarities.LEGENDARY.id(), TrophyPedestalsMod.id("textures/gui/trophy_frame/legendary_crest.png"));

    // Depth of the card's frame quads.
    private static final float PANEL_DEPTH = -0.05f;

    /**
     * The body is drawn up to 256 blocks; the display up to 64 times the pedestal's reach, capped
     * at 256, so a pedestal with reach 3 shows its display to 192 blocks.
     */
    private static final int BODY_DISTANCE = 256;
    private static final int DISPLAY_DISTANCE = BODY_DISTANCE / 4;
    // Entity types whose drawing has failed once; their icon shows instead.
    private static final Set<EntityType<?>> UNDRAWABLE = ConcurrentHashMap.newKeySet();
    // Measured model sizes per type: reach, height, lift above the floor, width.
    private static final Map<EntityType<?>, float[]> MODEL_SIZES = new ConcurrentHashMap<>();

    // Band within which a mob's box is taken as the model's own size.
    private static final float OWN_SIZE_LOW = 0.7f;
    private static final float OWN_SIZE_HIGH = 1.6f;
    // Player-shaped models are drawn at this scale.
    private static final float AVATAR_SCALE = 15 / 16f;
    /**
     * Height added to a lying statue, except when it lies swimming, applied inside the mob's
     * scaled space.
     */
    private static final float LIE_LIFT = 0.3f;

    /**
     * Fills the State's icon from an ItemStack each extraction.
     */
    private final ItemModelResolver items;

    /**
     * Package-private so it can be handed to the renderer registry as a constructor reference.
     */
    PedestalRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.itemModelResolver();
    }

    /**
     * Must run once on the client: PedestalLight gets the flare texture before any flare is drawn,
     * then both block entity renderers and the tooltip component are registered.
     */
    public static void init() {
        PedestalLight.init(FLARE);
        BlockEntityRendererRegistry.register(Pedestals.BLOCK_ENTITY, PedestalRenderer::new);
        BlockEntityRendererRegistry.register(Pedestals.CABINET_ENTITY, TrophyCabinetRenderer::new);
        TooltipComponentRegistry.register(TrophyTooltip.class, TrophyTooltipLine::new);
        // The provenance the card shows also travels with the item's tooltip.
        ItemTooltipEvents.APPEND.register((stack, context, player, flag, lines) -> {
            // The record's unlocker and date lines are added for any stack carrying a pedestal
            // record.
            PedestalRecord record = stack.get(Pedestals.RECORD.get());
            if (record != null) {
                lines.add(record.unlockedBy().copy().withStyle(ChatFormatting.GRAY));
                lines.add(record.date().copy().withStyle(ChatFormatting.DARK_GRAY));
            }
            MobTrophyRecord mob = stack.get(Pedestals.MOB_TROPHY.get());
            // A mob trophy adds its lines only once slain, matching the card, which shows them
            // under the same condition.
            if (mob != null && mob.slain()) {
                lines.add(mob.slainLine().copy().withStyle(ChatFormatting.GRAY));
                lines.add(mob.date().copy().withStyle(ChatFormatting.DARK_GRAY));
            }
        });
    }

    /**
     * Whether the player looks at the pedestal: either its block is hit, or the view ray
     * passes through the box above it where the display floats.
     */
    static boolean lookedAt(BlockPos pos, float scale, float lift) {
        Minecraft minecraft = Minecraft.getInstance();
        HitResult target = minecraft.hitResult;
        // A direct hit on the pedestal block answers without building the box.
        if (target instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK && hit.getBlockPos().equals(pos)) {
            return true;
        }
        Entity camera = minecraft.getCameraEntity();
        // Without a camera entity or a local player there is no eye or reach to trace from.
        if (camera == null || minecraft.player == null) {
            return false;
        }
        Vec3 eye = camera.getEyePosition();
        // The ray stops at whatever vanilla's own ray hit, so walls hide the display.
        double reach = target == null || target.getType() == HitResult.Type.MISS
            ? minecraft.player.blockInteractionRange()
            : eye.distanceTo(target.getLocation());
        // Negative lift is ignored for the box height; its bottom always stays at the block's top
        // face.
        double side = 0.5d - 0.3d * scale;
        double height = 0.75d * scale;
        AABB item = new AABB(pos.getX() + side, pos.getY() + 1d, pos.getZ() + side,
            pos.getX() + 1d - side, pos.getY() + 1d + Math.max(0d, lift) + height, pos.getZ() + 1d - side);
        // The segment runs from the eye along the view for the chosen reach; clip is present only
        // when that segment enters the box.
        return item.clip(eye, eye.add(camera.getViewVector(1f).scale(reach))).isPresent();
    }

    /** A mob on the pedestal; once a type fails to draw, it stays undrawable. */
    @Nullable
    private static EntityRenderState extractMob(
        PedestalBlockEntity pedestal, @Nullable EntityType<?> type, java.util.function.Supplier<CompoundTag> look, State state, float partialTicks, float time
    ) {
        if (type == null || UNDRAWABLE.contains(type)) {
            return null;
        }
        try {
            return makeMob(pedestal, type, look, state, partialTicks, time);
        } catch (RuntimeException | LinkageError e) {
            UNDRAWABLE.add(type);
            pedestal.setShownMob(null);
            TrophyPedestalsMod.LOGGER.warn(
                "Can't draw {} on a trophy pedestal; its icon shows instead",
                BuiltInRegistries.ENTITY_TYPE.getKey(type), e
            );
            return null;
        }
    }

    // The mob is kept on the pedestal and only made anew when its type changes.
    @Nullable
    private static EntityRenderState makeMob(
        PedestalBlockEntity pedestal, EntityType<?> type, java.util.function.Supplier<CompoundTag> look, State state, float partialTicks, float time
    ) {
        Entity mob = pedestal.shownMob();
        // A new mob is made only when none is held or the type differs, so the look supplier is
        // read only then; changing the look alone keeps the old mob.
        if (mob == null || mob.getType() != type) {
            mob = type.create(pedestal.getLevel(), EntitySpawnReason.LOAD);
            if (mob == null) {
                return null;
            }
            DrawnMobs.numbered(mob);
            MobLooks.apply(mob, look.get(), pedestal.getLevel().registryAccess());
            // Placed at the pedestal's floor with zero yaw so the renderer's own turn decides
            // which way it faces.
            mob.setPos(Vec3.atBottomCenterOf(pedestal.getBlockPos()).add(0d, MOB_FLOOR, 0d));
            mob.setYRot(0f);
            if (mob instanceof LivingEntity living) {
                living.setYBodyRot(0f);
                living.setYHeadRot(0f);
            }
            pedestal.setShownMob(mob);
        }

        // Armor stand poses are reapplied every frame, so pose changes show without making the mob
        // anew.
        if (mob instanceof ArmorStand stand && pedestal.mannequin()) {
            // A glass case always shows the default stand pose.
            pose(stand, pedestal.glass() ? PedestalBlockEntity.DEFAULT_STAND_POSE : pedestal.standPose());
        }
        // Height is clamped to 0.1 and reach to 0.05 so the divisions below never divide by zero.
        float tall = Math.max(0.1f, mob.getBbHeight());
        state.mobReach = Math.max(0.05f, reach(mob, tall));
        state.mobLift = lift(mob);
        // For example a mob 1.8 tall with reach 0.3 on a pedestal of scale 2 gets min(1, 1, 0.472)
        // * 2 = 0.944.
        state.mobScale = Math.min(1f, Math.min(MOB_REACH / state.mobReach, MOB_HEIGHT / tall))
            * (pedestal.glass() ? 1f : pedestal.scale());
        float drawnTall = state.mobLift + drawnHeight(mob, tall);
        if (!pedestal.glass()) {
            // Passing true means fitToCone never shrinks the mob: fitted[0] always equals mobScale
            // and only the raised bottom in fitted[1] matters.
            float[] fitted = fitToCone(state, true, state.mobScale, state.mobReach, drawnTall / 2f, MOB_FLOOR);
            state.mobScale = fitted[0];
            // A scaled-up pedestal raises the mob instead of shrinking it.
            if (pedestal.scale() > 1f) {
                state.lift += fitted[1] - MOB_FLOOR;
            }
        }

        // The render state is taken fresh each frame, then stripped of world light, shadow and
        // name tag so the mob looks the same in any spot.
        EntityRenderState shown = Minecraft.getInstance().getEntityRenderDispatcher().extractEntity(mob, partialTicks);
        shown.lightCoords = FULL_BRIGHT;
        shown.shadowRadius = 0f;
        shown.shadowPieces.clear();
        shown.nameTag = null;
        // A zero age freezes age-driven motion when the pedestal doesn't animate; idle then feeds
        // the same value to mobs that read it elsewhere.
        shown.ageInTicks = (pedestal.animates() ? time : 0f);
        idle(shown, shown.ageInTicks);
        if (pedestal.showsStatue()) {
            pose(shown, pedestal.statuePose());
        }
        // Squids are tumbled after the statue pose and before the animation, so an animation may
        // still override their body angles.
        if (shown instanceof SquidRenderState squid) {
            tumble(squid, pedestal.getBlockPos(), shown.ageInTicks);
        }
        if (pedestal.animates()) {
            MobAnimations.play(mob, shown, pedestal.animation(), time);
        }
        // In a glass case the mob is fitted inside the walls, measured in its drawn pose.
        if (pedestal.glass()) {
            // A squid counts as tipped because tumble always tilts it.
            boolean tipped = pedestal.pitch() != 0f || pedestal.roll() != 0f || shown instanceof SquidRenderState;
            // Mannequins are not measured in their pose; for others the measurement uses the yaw
            // the mob is shown at, including the dragon's extra half turn.
            float[] posed = pedestal.mannequin() ? null : posedSize(mob, shown, pedestal.yaw() + modelTurn(shown));
            float reach = state.mobReach;
            float high = drawnTall;
            if (posed != null) {
                // A tipped mob is fitted by its largest radius; an upright one by its half-width
                // along its turned axes, which is tighter.
                reach = tipped ? Math.max(reach, posed[0]) : posed[1];
                high = Math.max(high, state.mobLift + posed[2]);
            }
            // The sink is taken off the height because sink moves the drawn body down by that
            // much.
            float[] most = pedestal.fitGlass(reach, Math.max(0.1f, high - sink(shown)));
            float fit = fitInCase(1f, most[0], most[1], GLASS_FLOOR, tipped);
            state.mobScale = fit * Math.min(1f, pedestal.scale());
            // Overwrites any lift set earlier, so the mob is centered in the case at its final
            // scale.
            state.lift = caseMiddle(most[1] * state.mobScale) - MOB_FLOOR;
        }
        return shown;
    }

    // Scratch state for measuring a posed model.
    private static final PoseStack POSED_POSE =
        new PoseStack();
    private static final Vector3f POSED_CORNER = new Vector3f();
    // Cosine and sine of the yaw the posed size is measured at.
    private static float posedCos = 1f;
    private static float posedSin = 0f;

    /**
     * Added to every posed extent before scaling, one model pixel, so worn armor stays inside the
     * measured size.
     */
    private static final float ARMOR_ALLOWANCE = 0.0625f;
    /**
     * Squids tip by up to 40 degrees either way and sway a further 6 degrees with age.
     */
    private static final float SQUID_TIP = 40f;
    private static final float SQUID_SWAY = 6f;
    /**
     * Room in a slot for height plus half the depth; used by slotScale.
     */
    private static final float SLOT_ROOM = 0.66f;
    private static final float DRAGON_FLAPS_PER_TICK = 0.05f;
    private static final float SQUID_DROP = 0.7f;
    private static final float WITHER_SINK = 0.5f;
    // Height of a model's feet in model space (y points down there).
    private static final float MODEL_FEET = 1.501f;

    /**
     * The model's size in its current pose, held items included: reach from the vertical axis,
     * half-width along the turned axes, and height above the feet. Null when it can't be measured.
     */
    private static float @Nullable [] posedSize(Entity mob, EntityRenderState shown, float yaw) {
        if (!(shown instanceof LivingEntityRenderState living)
            || !(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(mob)
                instanceof LivingEntityRenderer<?, ?, ?> renderer)) {
            return null;
        }
        float[] rest = MODEL_SIZES.get(mob.getType());
        if (rest == null) {
            return null;
        }
        try {
            net.minecraft.client.model.EntityModel model = renderer.getModel();
            // Poses the shared model from the render state, so the measurement follows the current
            // animation and statue pose.
            model.setupAnim(living);
            posedCos = Mth.cos(yaw * Mth.DEG_TO_RAD);
            posedSin = Mth.sin(yaw * Mth.DEG_TO_RAD);
            // reach, highest y, lowest y, turned half-width
            float[] bounds = {0f, -Float.MAX_VALUE, Float.MAX_VALUE, 0f};
            model.root().visit(POSED_POSE, (pose, path, index, cube) -> {
                // Bits 0, 1 and 2 of i choose min or max on x, y and z, visiting all eight
                // corners; dividing by 16 turns model pixels into blocks before the part's pose is
                // applied.
                for (int i = 0; i < 8; i++) {
                    POSED_CORNER
                        .set((i & 1) == 0 ? cube.minX : cube.maxX,
                            (i & 2) == 0 ? cube.minY : cube.maxY,
                            (i & 4) == 0 ? cube.minZ : cube.maxZ)
                        .div(16f)
                        .mulPosition(pose.pose());
                    include(bounds, POSED_CORNER);
                }
            });
            if (model instanceof net.minecraft.client.model.ArmedModel armed
                && shown instanceof net.minecraft.client.renderer.entity.state.ArmedEntityRenderState arms) {
                // Held items count too, placed the way the item-in-hand layer places them.
                for (HumanoidArm arm : HumanoidArm.values()) {
                    ItemStackRenderState item = arm == HumanoidArm.RIGHT ? arms.rightHandItemState : arms.leftHandItemState;
                    // An empty hand adds nothing, so a mob with no held items is measured by its
                    // cubes alone.
                    if (item.isEmpty()) {
                        continue;
                    }
                    POSED_POSE.pushPose();
                    armed.translateToHand(arms, arm, POSED_POSE);
                    POSED_POSE.mulPose(Axis.XP.rotationDegrees(-90f));
                    POSED_POSE.mulPose(Axis.YP.rotationDegrees(180f));
                    POSED_POSE.translate(arm == HumanoidArm.LEFT ? -1f / 16f : 1f / 16f, 0.125f, -0.625f);
                    Matrix4f hand = POSED_POSE.last().pose();
                    item.visitExtents(point -> include(bounds, POSED_CORNER.set(point).mulPosition(hand)));
                    POSED_POSE.popPose();
                }
            }
            // Still at its start value, so no cube or item point was seen.
            if (bounds[2] == Float.MAX_VALUE) {
                return null;
            }
            // For example a lowest y of -0.5 gives a height of (1.501 + 0.5 + 0.0625) * scale,
            // about 2.06 at scale 1.
            float scale = drawScale(mob, rest) * (mob instanceof Avatar ? AVATAR_SCALE : 1f);
            return new float[]{
                (bounds[0] + ARMOR_ALLOWANCE) * scale,
                (bounds[3] + ARMOR_ALLOWANCE) * scale,
                (MODEL_FEET - bounds[2] + ARMOR_ALLOWANCE) * scale};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Grows the posed bounds by one point: radial reach from the vertical axis, highest and lowest
     * y, and the larger of the point's distances along the x and z axes turned by the measured
     * yaw.
     */
    private static void include(float[] bounds, Vector3f corner) {
        bounds[0] = Math.max(bounds[0], (float) Math.hypot(corner.x, corner.z));
        // The corner's distance along the axes turned by the measured yaw.
        float x = corner.x;
        float z = corner.z;
        float c = posedCos;
        float s = posedSin;
        // At a yaw of 90 degrees, cos is 0 and sin is 1, so the two distances become |z| and |x|.
        bounds[3] = Math.max(bounds[3], Math.max(Math.abs(x * c - z * s), Math.abs(x * s + z * c)));
        bounds[1] = Math.max(bounds[1], corner.y);
        bounds[2] = Math.min(bounds[2], corner.y);
    }

    /** Tips and turns a squid by a hash of its position, swaying with its age. */
    private static void tumble(SquidRenderState squid, BlockPos pos, float age) {
        long hash = pos.asLong() * 0x9E3779B97F4A7C15L;
        // A 16-bit field of the hash divided by 65535 gives 0 to 1, mapped to -1 to 1 and then to
        // -40 to 40 degrees.
        float tip = ((hash >>> 40 & 0xFFFF) / 65535f * 2f - 1f) * SQUID_TIP;
        float turn = (hash >>> 20 & 0xFFFF) / 65535f * 360f;
        squid.xBodyRot = tip + Mth.sin(age / 25f) * SQUID_SWAY;
        squid.zBodyRot = turn;
    }

    /** Share of its standing height a statue keeps in its pose. */
    private static float statueTop(PedestalBlockEntity pedestal) {
        if (!pedestal.showsStatue()) {
            return 1f;
        }
        return switch (pedestal.statuePose()) {
            case STANDING -> 1f;
            case CROUCHING -> 0.83f;
            default -> 0.35f;
        };
    }

    /** Puts the statue pose onto the render state of a living mob. */
    private static void pose(EntityRenderState shown, PedestalBlockEntity.StatuePose pose) {
        if (shown instanceof LivingEntityRenderState living) {
            living.pose = pose.pose();
            // Sleeping always faces south, so the lying direction doesn't depend on the mob.
            if (pose == PedestalBlockEntity.StatuePose.SLEEPING) {
                living.bedOrientation = Direction.SOUTH;
            }
            if (shown instanceof HumanoidRenderState humanoid) {
                humanoid.isCrouching = pose == PedestalBlockEntity.StatuePose.CROUCHING;
                humanoid.isVisuallySwimming = pose == PedestalBlockEntity.StatuePose.SWIMMING;
                // Swimming needs a full swim amount as well as the flag for the humanoid model to
                // lie flat.
                humanoid.swimAmount = humanoid.isVisuallySwimming ? 1f : 0f;
                humanoid.isFallFlying = pose == PedestalBlockEntity.StatuePose.GLIDING;
                if (humanoid.isFallFlying && shown instanceof AvatarRenderState avatar) {
                    // A fixed flight time of 20 ticks gives gliding avatars a settled gliding
                    // pose.
                    avatar.fallFlyingTimeInTicks = 20f;
                }
            }
        }
    }

    /** The scale that fits a mob onto a pedestal. */
    static float fitScale(Entity mob) {
        float tall = Math.max(0.1f, mob.getBbHeight());
        return Math.min(1f, Math.min(MOB_REACH / Math.max(0.05f, reach(mob, tall)), MOB_HEIGHT / tall));
    }

    /** The scale that fits a mob into a slot. */
    static float slotScale(Entity mob) {
        float tall = Math.max(0.1f, mob.getBbHeight());
        float height = Math.max(drawnHeight(mob, tall), tall);
        float depth = Math.max(reach(mob, tall), mob.getBbWidth() * 0.5f);
        return Math.min(fitScale(mob), SLOT_ROOM / (height + depth * 0.5f));
    }

    /** Whether a trophy with this rarity wears a crown. */
    static boolean hasCrown(@Nullable Identifier rarity) {
        return rarity != null && TOPPERS.containsKey(rarity);
    }

    /** Animation input that mobs read from their render state rather than their age. */
    static void idle(EntityRenderState shown, float ageInTicks) {
        if (shown instanceof EnderDragonRenderState dragon) {
            dragon.flapTime = ageInTicks * DRAGON_FLAPS_PER_TICK;
        }
    }

    /** Extra turn for models that face backwards. */
    static float modelTurn(EntityRenderState shown) {
        return shown instanceof EnderDragonRenderState ? 180f : 0f;
    }

    /** How far a model's drawn body sits below its position. */
    static float sink(EntityRenderState shown) {
        if (shown instanceof WitherRenderState) {
            return WITHER_SINK;
        }
        if (shown instanceof SquidRenderState squid) {
            return squid.isBaby ? -SQUID_DROP / 2f : -SQUID_DROP;
        }
        return 0f;
    }

    /** How far a model reaches below its feet, in blocks. */
    static float lift(Entity mob) {
        float[] model = MODEL_SIZES.computeIfAbsent(mob.getType(), type -> measure(mob));
        if (model == null || model[2] <= 0f) {
            return 0f;
        }
        return model[2] * drawScale(mob, model);
    }

    /**
     * The scale a model is drawn at: 1 when the mob's box matches the model within the band,
     * else the ratio of the box height to the model height.
     */
    private static float drawScale(Entity mob, float[] model) {
        float tall = Math.max(0.1f, mob.getBbHeight()) / model[1];
        float wide = Math.max(0.1f, mob.getBbWidth()) / model[3];
        boolean ownHeight = tall > OWN_SIZE_LOW && tall < OWN_SIZE_HIGH;
        boolean ownWidth = wide > OWN_SIZE_LOW && wide < OWN_SIZE_HIGH;
        return !ownHeight && !ownWidth ? tall : 1f;
    }

    /**
     * Lets other renderers place mobs at the same floor height as pedestals do.
     */
    static float mobFloor() {
        return MOB_FLOOR;
    }

    /** The drawn height of a mob's model; its box height when it can't be measured. */
    private static float drawnHeight(Entity mob, float tall) {
        float[] model = MODEL_SIZES.computeIfAbsent(mob.getType(), type -> measure(mob));
        if (model == null) {
            return tall;
        }
        float height = model[1] * drawScale(mob, model);
        return mob instanceof Avatar ? height * AVATAR_SCALE : height;
    }

    /** How far a mob's model reaches from its vertical axis. */
    private static float reach(Entity mob, float tall) {
        float[] model = MODEL_SIZES.computeIfAbsent(mob.getType(), type -> measure(mob));
        if (model == null) {
            return Math.max(0.1f, mob.getBbWidth()) * UNMEASURED_REACH;
        }
        return model[0] * drawScale(mob, model);
    }

    /**
     * Measures a model in its rest pose: reach from the vertical axis, height, how far it
     * reaches below the feet, and width. Null when the model can't be measured.
     */
    private static float @Nullable [] measure(Entity mob) {
        if (!(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(mob)
            instanceof LivingEntityRenderer<?, ?, ?> renderer)) {
            return null;
        }
        try {
            ModelPart root = renderer.getModel().root();
            // Resets every part first, so a pose left by posedSize or an earlier frame doesn't
            // leak into the rest-pose size.
            root.getAllParts().forEach(ModelPart::resetPose);
            // reach, lowest y, highest y, lowest x, highest x, lowest z, highest z
            float[] bounds = {0f, Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE,
                Float.MAX_VALUE, -Float.MAX_VALUE};
            Vector3f corner = new Vector3f();
            root.visit(new PoseStack(), (pose, path, index, cube) -> {
                for (int i = 0; i < 8; i++) {
                    corner
                        .set((i & 1) == 0 ? cube.minX : cube.maxX,
                            (i & 2) == 0 ? cube.minY : cube.maxY,
                            (i & 4) == 0 ? cube.minZ : cube.maxZ)
                        .div(16f)
                        .mulPosition(pose.pose());
                    // Same corner walk as posedSize, but with a fresh pose stack and corner
                    // vector, so it shares no scratch state.
                    bounds[0] = Math.max(bounds[0], (float) Math.hypot(corner.x, corner.z));
                    bounds[1] = Math.min(bounds[1], corner.y);
                    bounds[2] = Math.max(bounds[2], corner.y);
                    bounds[3] = Math.min(bounds[3], corner.x);
                    bounds[4] = Math.max(bounds[4], corner.x);
                    bounds[5] = Math.min(bounds[5], corner.z);
                    bounds[6] = Math.max(bounds[6], corner.z);
                }
            });
            float height = bounds[2] - bounds[1];
            // The width is the larger of the x and z spans, kept at 0.01 at least so drawScale can
            // divide by it.
            float width = Math.max(0.01f, Math.max(bounds[4] - bounds[3], bounds[6] - bounds[5]));
            // Models under 0.01 tall or wide count as unmeasurable.
            return height > 0.01f && bounds[0] > 0.01f
                ? new float[]{bounds[0], height, Math.max(0f, bounds[2] - MODEL_FEET), width}
                : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ItemStack spawnEgg(MobTrophyRecord trophy) {
        return trophy.icon();
    }

    /** The look of a dressed player figure: the owner's skin when set, else a plain figure. */
    private static CompoundTag outfitLook(PedestalBlockEntity pedestal) {
        CompoundTag look;
        if (pedestal.ownerName().isEmpty()) {
            look = new CompoundTag();
            look.putBoolean("hide_description", true);
            look.putBoolean("immovable", true);
        } else {
            look = Statues.look(pedestal.ownerName());
        }
        return dress(look, pedestal);
    }

    /** The look of a dressed armor stand: with arms, without base plate. */
    private static CompoundTag standLook(PedestalBlockEntity pedestal) {
        CompoundTag look = new CompoundTag();
        look.putBoolean("ShowArms", true);
        look.putBoolean("NoBasePlate", true);
        return dress(look, pedestal);
    }

    /** Writes the pedestal's outfit into a look as its equipment. */
    private static CompoundTag dress(CompoundTag look, PedestalBlockEntity pedestal) {
        if (pedestal.getLevel() == null) {
            return look;
        }
        CompoundTag equipment = new CompoundTag();
        RegistryOps<Tag> ops = pedestal.getLevel().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        for (EquipmentSlot slot : PedestalBlockEntity.OUTFIT_SLOTS) {
            ItemStack worn = pedestal.outfit(slot);
            if (!worn.isEmpty()) {
                // A stack that fails to encode is skipped, and its slot stays bare on the figure.
                ItemStack.CODEC.encodeStart(ops, worn).result()
                    .ifPresent(encoded -> equipment.put(slot.getSerializedName(), encoded));
            }
        }
        look.put("equipment", equipment);
        return look;
    }

    /** Poses an armor stand from three angles per part: head, body, arms, legs. */
    private static void pose(ArmorStand stand, List<Float> pose) {
        stand.setHeadPose(rotations(pose, 0));
        stand.setBodyPose(rotations(pose, 1));
        stand.setLeftArmPose(rotations(pose, 2));
        stand.setRightArmPose(rotations(pose, 3));
        stand.setLeftLegPose(rotations(pose, 4));
        stand.setRightLegPose(rotations(pose, 5));
    }

    private static Rotations rotations(List<Float> pose, int part) {
        return new Rotations(pose.get(part * 3), pose.get(part * 3 + 1), pose.get(part * 3 + 2));
    }

    static Component name(PedestalRecord record) {
        return TrophyKinds.name(record, true).copy()
            .withColor(TrophyKinds.color(record, true));
    }

    /** The pedestal's custom name as plain text; null when it has none. */
    @Nullable
    static Component engraved(PedestalBlockEntity pedestal) {
        Component name = pedestal.components().get(DataComponents.CUSTOM_NAME);
        return name == null || name.getString().isBlank()
            ? null
            : Component.literal(name.getString());
    }

    /**
     * Reused between frames: extractRenderState resets most fields every call, but values set only
     * on some paths, such as the flare and facing offsets, keep stale values that are read only
     * when the same conditions hold in submit.
     */
    public static final class State extends BlockEntityRenderState {
        final ItemStackRenderState icon = new ItemStackRenderState();
        boolean shown;
        boolean trophy;
        boolean detailed;
        boolean effects;
        boolean showcaseLight;
        float rise = 1f;
        PedestalRarity rarity = DISPLAY;
        @Nullable PedestalEffect effect;

        @Nullable EntityRenderState mob;
        // Scale and offset of a lying statue.
        float lieScale = 1f;
        float lieY;
        float lieZ;
        // Whether the pedestal body is drawn here, and from which material.
        boolean custom;
        @Nullable Identifier material;
        @Nullable Identifier topper;
        float topperScale = 1f;
        float topperX;
        float topperY;
        // The display's top, where the topper sits.
        float displayTop;
        // The height the display rises from.
        float displayPivot;
        boolean glass;
        float glassTop;
        int glassTint = -1;
        float mobScale;
        float mobReach;
        float mobLift;
        float size = 1f;
        float iconScale = ICON_SCALE;
        float iconY = ICON_Y;
        float panelBottom;
        float textScale = 1f;
        float lift;
        final @Nullable Component[] lines = new Component[4];
        double originX;
        double originY;
        double originZ;
        float worldScale = 1f;
        boolean scene;
        boolean beam = true;
        Identifier frame = FRAMES.get(PedestalRarities.COMMON.id());
        @Nullable Identifier crest;
        @Nullable Identifier pendant;
        int frameTint = -1;

        float turn;
        float pitch;
        float roll;
        float spin;
        float bob;
        float time;
        // The display's middle above iconY.
        float middle;
        // The flare's offset toward the camera, and its scale.
        float flareX;
        float flareY;
        float flareZ;
        float flareScale;
        // Horizontal direction across the view, and the offset behind the display.
        float faceX;
        float faceZ;
        float beamX;
        float beamZ;
        double distanceSq;
    }

    // How much farther a bigger or raised pedestal stays visible.
    private static double reach(PedestalBlockEntity pedestal) {
        return Math.max(1d, pedestal.scale()) + Math.max(0d, pedestal.height()) / 2;
    }

    private static double sq(double value) {
        return value * value;
    }

    /**
     * The display, effects and card reach well above the block, so the renderer must not be
     * skipped when the block's own cell is off screen.
     */
    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public int getViewDistance() {
        return BODY_DISTANCE;
    }

    /**
     * Reaches 1 + scale blocks out to each side of the block's center and up to 4 + height +
     * textHeight + 4 * scale; at scale 1 with no height or text height that is 2 blocks out and 8
     * up. Negative heights lower the box's bottom.
     */
    public AABB getRenderBoundingBox(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!(blockEntity instanceof PedestalBlockEntity pedestal)) {
            return new AABB(pos);
        }
        float size = pedestal.scale();
        double wide = 1d + size;
        double high = 4 + Math.max(0f, pedestal.height()) + Math.max(0f, pedestal.textHeight()) + 4 * size;
        return new AABB(pos.getX() + 0.5d - wide, pos.getY() + Math.min(0f, pedestal.height()), pos.getZ() + 0.5d - wide, pos.getX() + 0.5d + wide, pos.getY() + high, pos.getZ() + 0.5d + wide);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
        PedestalBlockEntity pedestal, State state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        // Fills the shared base fields, including position, light and break progress, which submit
        // and the glass case read.
        BlockEntityRenderState.extractBase(pedestal, state, breakProgress);
        state.originX = pedestal.getBlockPos().getX();
        state.originY = pedestal.getBlockPos().getY();
        state.originZ = pedestal.getBlockPos().getZ();
        state.worldScale = 1f;
        state.scene = pedestal.inScene();
        state.beam = true;
        // Set before the range cutoff: the body is drawn at any distance.
        state.custom = pedestal.getBlockState().is(Pedestals.CUSTOM.get());
        state.material = pedestal.material();

        double farther = reach(pedestal);
        // Squared distances are compared, so neither side takes a square root.
        if (cameraPosition.distanceToSqr(Vec3.atCenterOf(pedestal.getBlockPos())) > sq(Math.min(BODY_DISTANCE, DISPLAY_DISTANCE * farther))) {
            state.shown = false;
            return;
        }

        PedestalRecord record = pedestal.record();
        MobTrophyRecord mobTrophy = pedestal.mobTrophy();
        state.trophy = pedestal.isTrophy();
        boolean on = pedestal.on();
        state.rise = on ? 1f : 0f;
        // Rise in or sink away since the display last changed, eased.
        if (pedestal.getLevel() != null) {
            // Progress is measured from the last display change in game ticks plus the partial
            // tick, clamped to 0 through 1.
            float since = Mth.clamp((pedestal.getLevel().getGameTime() - pedestal.displayChangedAt() + partialTicks) / RISE_TICKS, 0f, 1f);
            // Smoothstep: 0.25 becomes 0.15625 and 0.5 stays 0.5, so the rise starts and ends
            // slowly.
            float eased = since * since * (3f - 2f * since);
            state.rise = on ? eased : 1f - eased;
        }
        // A display that was just turned off stays shown while it sinks away; a missing level
        // always hides it.
        state.shown = pedestal.getLevel() != null && (on || state.rise > 0f);
        if (!state.shown) {
            return;
        }
        // Plain displays and trophies without a rarity both use DISPLAY, and only ranked trophies
        // get an effect.
        boolean ranked = state.trophy && !PedestalRarities.isNone(pedestal.rarity());
        state.rarity = ranked ? PedestalRarities.get(pedestal.rarity()) : DISPLAY;
        state.effects = pedestal.effects();
        state.showcaseLight = pedestal.light();

        state.effect = ranked ? PedestalEffects.of(state.rarity) : null;

        float time = pedestal.getLevel().getGameTime() + partialTicks;
        BlockPos pos = pedestal.getBlockPos();

        // In a glass case the size setting is not applied to the rings, halos, beam and icon scale
        // here; the case fits the display later.
        state.size = pedestal.glass() ? 1f : pedestal.scale();
        state.iconScale = ICON_SCALE * state.size;
        // Glass cases ignore the height setting.
        state.lift = pedestal.glass() ? 0f : pedestal.height();
        state.iconY = ICON_Y + state.lift;
        // Priority: a mob trophy, then a statue, then a mannequin (player figure or armor stand),
        // then a leaderboard with a leader; anything else shows an item.
        if (mobTrophy != null) {
            state.mob = extractMob(pedestal, mobTrophy.type(), mobTrophy::look, state, partialTicks, time);
        } else if (pedestal.statue() && pedestal.canShowStatue()) {
            state.mob = extractMob(pedestal, Statues.FIGURE, () -> Statues.look(record.name()), state, partialTicks, time);
        } else if (pedestal.mannequin()) {
            state.mob = pedestal.playerModel()
                ? extractMob(pedestal, Statues.FIGURE, () -> outfitLook(pedestal), state, partialTicks, time)
                : extractMob(pedestal, EntityTypes.ARMOR_STAND, () -> standLook(pedestal), state, partialTicks, time);
        } else if (pedestal.leaderboard() != null && !pedestal.leaderName().isEmpty()) {
            state.mob = extractMob(pedestal, Statues.FIGURE, () -> Statues.look(pedestal.leaderName()), state, partialTicks, time);
        } else {
            state.mob = null;
        }
        double reach;
        float top;
        if (state.mob != null) {
            // The icon is emptied so its submit in submit draws nothing while a mob is shown.
            items.updateForTopItem(state.icon, ItemStack.EMPTY, ItemDisplayContext.GROUND, pedestal.getLevel(), null, 0);
            Entity mob = pedestal.shownMob();
            // The mob's middle measured from ICON_Y, so the same tilt and effect heights work for
            // mobs and items.
            state.middle = MOB_FLOOR + (state.mobLift + Math.max(0.1f, mob.getBbHeight()) / 2f) * state.mobScale - ICON_Y;
            state.iconY = ICON_Y + state.lift;
            // Local reach sets how far the flare and upper beam move toward or away from the
            // camera.
            reach = state.mobReach * state.mobScale + TOPPER_CLEARANCE;
            state.lieScale = 1f;
            state.lieY = 0f;
            state.lieZ = 0f;
            if (pedestal.showsStatue() && pedestal.statuePose().lying()) {
                float length = drawnHeight(mob, Math.max(0.1f, mob.getBbHeight()));
                // A lying statue is shrunk so its length fits the pedestal.
                state.lieScale = Math.min(1f, 0.6f / (length * state.mobScale / pedestal.scale()));
                switch (pedestal.statuePose()) {
                    case GLIDING -> {
                        state.lieZ = -length / 2f;
                        state.lieY = LIE_LIFT;
                    }
                    case SWIMMING -> state.lieZ = 1f - length / 2f;
                    default -> {
                        state.lieZ = mob.getEyeHeight() - 0.1f - length / 2f;
                        state.lieY = LIE_LIFT;
                    }
                }
            }
            // The display's top: the mob's scaled height cut to its statue pose share, above the
            // raised floor.
            top = MOB_FLOOR + state.lift + (state.mobLift + drawnHeight(mob, Math.max(0.1f, mob.getBbHeight())) * statueTop(pedestal)) * state.mobScale;
        } else {
            // Order of choice: the pedestal's icon override, then the record's trophy icon, then
            // the mob trophy's icon, then the pedestal's plain display item.
            ItemStack shown = record != null
                ? !pedestal.iconOverride().isEmpty() ? pedestal.iconOverride() : TrophyKinds.icon(record, true)
                : mobTrophy != null ? spawnEgg(mobTrophy)
                : pedestal.display();
            // The position is passed as the item's seed, so randomized item models look stable per
            // pedestal.
            items.updateForTopItem(state.icon, shown, ItemDisplayContext.GROUND, pedestal.getLevel(), null, (int) pos.asLong());
            AABB box = state.icon.getModelBoundingBox();
            // The box is in model units per scale, so minY * ICON_SCALE is how far the model
            // reaches below ICON_Y.
            float bottom = pedestal.glass() ? GLASS_FLOOR : Math.max(ICON_Y + (float) box.minY * ICON_SCALE, ICON_FLOOR);
            // The horizontal reach per unit of scale: the farthest x and z extents combined, as
            // for the box's corner.
            float reachPerScale = (float) Math.hypot(Math.max(-box.minX, box.maxX), Math.max(-box.minZ, box.maxZ));
            if (pedestal.glass()) {
                state.iconScale = fitInCase(
                    ICON_SCALE * GLASS_ITEM_GROW,
                    reachPerScale,
                    (float) (box.maxY - box.minY),
                    bottom,
                    pedestal.pitch() != 0f || pedestal.roll() != 0f)
                    * Math.min(1f, pedestal.scale());
            } else {
                // Only DISPLAY-rarity icons are shrunk to the cone; trophies keep their wanted
                // scale and are raised instead.
                float[] fitted = fitToCone(state, state.rarity != DISPLAY, ICON_SCALE * state.size, reachPerScale,
                    (float) (box.maxY - box.minY) / 2f, bottom);
                state.iconScale = fitted[0];
                bottom = fitted[1];
            }
            // In a glass case the item is centered in its height.
            if (pedestal.glass()) {
                bottom = caseMiddle((float) (box.maxY - box.minY) * state.iconScale);
            }
            // Puts the model's lowest point at bottom, whatever its box origin.
            state.iconY = bottom - (float) box.minY * state.iconScale + state.lift;
            // Taken from the scaled box, so tilt and effects center on the model rather than its
            // origin.
            state.middle = (float) (box.minY + box.maxY) / 2f * state.iconScale;
            reach = Math.hypot(Math.max(-box.minX, box.maxX), Math.max(-box.minZ, box.maxZ)) * state.iconScale + TOPPER_CLEARANCE;
            top = state.iconY + (float) box.maxY * state.iconScale;
        }
        // Trophies spin twice as fast, one degree per tick for plain displays.
        state.spin = (time * (state.trophy ? 2f : 1f)) % 360f;
        // A mob in a glass case doesn't spin.
        boolean still = pedestal.glass() && state.mob != null;
        // The spin adds to the pedestal's own yaw only when spinning is on and the display is not
        // a cased mob.
        state.turn = (pedestal.yaw() + (pedestal.spins() && !still ? state.spin : 0f)) % 360f;
        state.pitch = pedestal.pitch();
        state.roll = pedestal.roll();
        // The bob is 0.05 blocks for trophies and 0.025 for plain displays, with a period of about
        // 75 ticks.
        state.bob = Mth.sin(time / 12f) * (state.trophy ? 0.05f : 0.025f);
        state.time = time;
        // The text height setting is added after the card has cleared the display.
        state.panelBottom = Math.max(PANEL_BOTTOM, top + PANEL_OVER_MOB) + pedestal.textHeight();
        state.textScale = pedestal.textScale();
        state.displayTop = top;
        state.glass = pedestal.glass();
        state.glassTop = 1.975f;
        state.glassTint = pedestal.glassColor() == null
            ? -1
            : ARGB.opaque(pedestal.glassColor().getTextureDiffuseColor());
        // The height the crown rises from while the display rises: the mob's floor, or the icon's
        // origin.
        state.displayPivot = state.mob != null
            ? MOB_FLOOR + state.lift
            : state.iconY;
        boolean lying = state.mob != null && pedestal.showsStatue() && pedestal.statuePose().lying();
        // Lying statues wear no crown.
        state.topper = ranked && !lying && pedestal.crown() ? TOPPERS.get(state.rarity.id()) : null;
        state.topperScale = pedestal.crownScale();
        state.topperX = pedestal.crownX();
        state.topperY = pedestal.crownY();
        if (state.topper != null) {
            // The card moves up above the crown.
            float crownTop = TOPPER_GAP + TOPPER_HALF * state.topperScale + Math.max(0f, state.topperY);
            state.panelBottom += crownTop * state.size + TOPPER_CLEARANCE;
        }
        state.distanceSq = cameraPosition.distanceToSqr(Vec3.atCenterOf(pos));
        // Squared as well; a pedestal with reach 2 keeps its detailed effects to 80 blocks.
        state.detailed = state.distanceSq < sq(DETAIL_RANGE * farther);
        if (state.detailed && state.rarity.flareSize() > 0f) {
            // The flare sits in front of the display, toward the camera.
            double toX = pos.getX() + 0.5 - cameraPosition.x;
            double toY = pos.getY() + state.iconY + state.middle + state.bob - cameraPosition.y;
            double toZ = pos.getZ() + 0.5 - cameraPosition.z;
            // Clamped to 0.5 so a camera inside the display doesn't divide by nearly zero.
            double far = Math.max(Math.sqrt(toX * toX + toY * toY + toZ * toZ), 0.5);
            // Moves the flare by reach along the line from the camera to the display, and
            // flareScale grows it by (far + reach) / far; the world path adds the offset, the
            // scene path likewise.
            state.flareX = (float) (toX * reach / far);
            state.flareY = (float) (toY * reach / far);
            state.flareZ = (float) (toZ * reach / far);
            state.flareScale = (float) ((far + reach) / far);
        }
        // Beams and crown shards face the camera horizontally.
        if (state.rarity.beamHeight() > 0f || state.rarity.crown() > 0) {
            double toX = pos.getX() + 0.5 - cameraPosition.x;
            double toZ = pos.getZ() + 0.5 - cameraPosition.z;
            // The horizontal distance is clamped so a camera straight above still gives a
            // direction.
            double across = Math.max(Math.sqrt(toX * toX + toZ * toZ), 0.0001);
            // face is the horizontal direction across the view, perpendicular to the camera
            // direction; beam is the offset behind the display by reach.
            state.faceX = (float) (-toZ / across);
            state.faceZ = (float) (toX / across);
            state.beamX = (float) (toX / across * reach);
            state.beamZ = (float) (toZ / across * reach);
        }
        // All lines are cleared first, so only the chosen branch below leaves text.
        Arrays.fill(state.lines, null);
        frameCard(state);

        // LOOKING shows the card only while looked at; ALWAYS within 32 times the reach; HIDDEN
        // never.
        boolean text = switch (pedestal.textMode()) {
            case LOOKING -> lookedAt(pos, pedestal.scale(), pedestal.height());
            case ALWAYS -> state.distanceSq < sq(ALWAYS_REACH * farther);
            case HIDDEN -> false;
        };

        if (text) {
            if (record != null) {
                state.lines[0] = state.rarity.displayName();
                Component engraving = engraved(pedestal);
                state.lines[1] = engraving != null
                    ? engraving.copy().withColor(TrophyKinds.color(record, true))
                    : name(record);
                state.lines[2] = record.unlockedBy();
                state.lines[3] = record.date().copy().withStyle(ChatFormatting.GRAY);
            } else if (mobTrophy != null) {
                // An unranked mob trophy leaves the rarity line empty, so the card is one line
                // shorter.
                state.lines[0] = ranked ? state.rarity.displayName() : null;
                Component engraving = engraved(pedestal);
                state.lines[1] = engraving != null ? engraving : mobTrophy.displayName();
                state.lines[2] = mobTrophy.slain() ? mobTrophy.slainLine() : null;
                state.lines[3] = mobTrophy.slain()
                    ? mobTrophy.date().copy().withStyle(ChatFormatting.GRAY)
                    : null;
            } else if (pedestal.leaderboard() != null) {
                // A leaderboard's card has no rarity line; its value line shows only when someone
                // leads.
                state.lines[1] = pedestal.leaderboard().title().copy().withColor(0xFFC24A);
                state.lines[2] = pedestal.leaderName().isEmpty()
                    ? Component.translatable("trophypedestals.leaderboard.no_leader")
                    : Component.literal(pedestal.leaderName());
                state.lines[3] = pedestal.leaderName().isEmpty()
                    ? null
                    : pedestal.leaderboard().format(pedestal.leaderValue()).copy().withStyle(ChatFormatting.GRAY);
            } else {
                // A plain display shows only its item's custom name, and no card at all when the
                // item has none.
                state.lines[3] = pedestal.display().get(DataComponents.CUSTOM_NAME);
            }
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Drawn before the shown check, so the custom body appears at any distance within view.
        if (state.custom) {
            PedestalBody.submit(state.material, poseStack, collector, state.lightCoords);
        }
        if (!state.shown) {
            return;
        }

        poseStack.pushPose();
        // The rise scales the display from nothing to full size, and the drop lowers it while
        // rising.
        float scale = state.iconScale * state.rise;
        poseStack.translate(0.5f, state.iconY + state.bob - (1f - state.rise) * RISE_DROP, 0.5f);
        poseStack.mulPose(Axis.YP.rotationDegrees(state.turn));
        // The tilt pivot grows with the rise so it stays at the display's middle as the display
        // scales.
        tilt(state, poseStack, state.middle * state.rise);
        poseStack.scale(scale, scale, scale);
        // Always submitted; when a mob is shown the icon was emptied, so it draws nothing.
        state.icon.submit(poseStack, collector, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();

        if (state.mob != null) {
            poseStack.pushPose();
            // The lying scale only shrinks lying statues; it is 1 otherwise.
            float mobScale = state.mobScale * state.rise * state.lieScale;
            poseStack.translate(0.5f, MOB_FLOOR + state.lift + state.bob - (1f - state.rise) * RISE_DROP, 0.5f);
            poseStack.mulPose(Axis.YP.rotationDegrees(state.turn));
            // Tilted around the mob's middle.
            tilt(state, poseStack, (ICON_Y + state.middle - MOB_FLOOR) * state.rise);
            poseStack.mulPose(Axis.YP.rotationDegrees(modelTurn(state.mob)));
            poseStack.scale(mobScale, mobScale, mobScale);
            // Applied after the scale, so lift and sink are in the mob's own units.
            poseStack.translate(0f, state.mobLift - sink(state.mob), 0f);
            poseStack.translate(0f, state.lieY, state.lieZ);
            Minecraft.getInstance().getEntityRenderDispatcher()
                .submit(state.mob, camera, 0d, 0d, 0d, poseStack, collector);
            poseStack.popPose();
        }

        submitWell(state, poseStack, collector);

        if (state.glass) {
            submitGlass(state, poseStack, collector);
        }

        // The world path of the flare goes through PedestalLight.flare, not the collector.
        if (state.effects && state.detailed && state.rarity.flareSize() > 0f) {
            submitFlares(state, poseStack, collector, camera);
        }

        if (state.effects && state.detailed && state.topper != null) {
            submitTopper(state, poseStack, collector);
        }

        // The glass, well and crown still draw while rising; only the effect and card wait.
        if (state.rise < 1f) {
            // The effect and the card wait until the display has fully risen.
            return;
        }

        if (state.effects && state.effect != null) {
            state.effect.submit(poseStack, collector, camera, state.rarity, state.time);
        }

        submitText(state, poseStack, collector, camera);
    }

    /** The card's frame, frame tint, crest and pendant, derived from its rarity. */
    static void frameCard(State state) {
        Identifier frame = FRAMES.get(state.rarity.id());
        state.frame = frame != null ? frame : FRAMES.get(PedestalRarities.COMMON.id());
        // Without its own frame, a trophy's frame takes the rarity color.
        state.frameTint = frame == null && state.trophy ? ARGB.opaque(state.rarity.color()) : -1;
        state.crest = CRESTS.get(state.rarity.id());
        state.pendant = PENDANTS.get(state.rarity.id());
    }

    /** The glass case: four tinted walls and a lid, plus the crack overlay while it is being broken. */
    private static void submitGlass(State state, PoseStack poseStack, SubmitNodeCollector collector) {
        final float lo = 0.5f - GLASS_CASE_HALF;
        final float hi = 0.5f + GLASS_CASE_HALF;
        final float bottom = CAP_TOP;
        final float top = state.glassTop;
        int light = state.lightCoords;
        int sides = state.glassTint;
        // Untinted, the lid takes a quarter of the rarity color.
        int lid = sides != -1 ? sides : ARGB.opaque(ARGB.srgbLerp(0.25f, -1, ARGB.opaque(state.rarity.color())));
        collector.submitCustomGeometry(
            poseStack, RenderTypes.entityTranslucentEmissive(GLASS_TEXTURE), (pose, consumer) -> {
                pane(consumer, pose, lo, lo, hi, lo, bottom, top, light, sides, 0, -1);
                pane(consumer, pose, hi, lo, hi, hi, bottom, top, light, sides, 1, 0);
                pane(consumer, pose, hi, hi, lo, hi, bottom, top, light, sides, 0, 1);
                pane(consumer, pose, lo, hi, lo, lo, bottom, top, light, sides, -1, 0);
                glassVertex(consumer, pose, lo, top, lo, 0f, 0f, lid, light, 0, 1, 0);
                glassVertex(consumer, pose, lo, top, hi, 0f, 1f, lid, light, 0, 1, 0);
                glassVertex(consumer, pose, hi, top, hi, 1f, 1f, lid, light, 0, 1, 0);
                glassVertex(consumer, pose, hi, top, lo, 1f, 0f, lid, light, 0, 1, 0);
            });
        // The crack stage is clamped into the destroy textures, so any reported progress picks a
        // valid one.
        if (state.breakProgress != null) {
            int stage = Mth.clamp(state.breakProgress.progress(), 0, ModelBakery.DESTROY_TYPES.size() - 1);
            collector.submitCustomGeometry(poseStack, ModelBakery.DESTROY_TYPES.get(stage), (pose, consumer) -> {
                crackPane(consumer, pose, lo, lo, hi, lo, bottom, top, light, 0, -1);
                crackPane(consumer, pose, hi, lo, hi, hi, bottom, top, light, 1, 0);
                crackPane(consumer, pose, hi, hi, lo, hi, bottom, top, light, 0, 1);
                crackPane(consumer, pose, lo, hi, lo, lo, bottom, top, light, -1, 0);
                crackVertex(consumer, pose, lo, top, lo, 0f, 0f, light, 0, 1, 0);
                crackVertex(consumer, pose, lo, top, hi, 0f, 1f, light, 0, 1, 0);
                crackVertex(consumer, pose, hi, top, hi, 1f, 1f, light, 0, 1, 0);
                crackVertex(consumer, pose, hi, top, lo, 1f, 0f, light, 0, 1, 0);
            });
        }
    }

    /**
     * One cracked wall from (x0, z0) to (x1, z1), with v 1 at the bottom and 0 at the top to match
     * pane.
     */
    private static void crackPane(
        VertexConsumer consumer,
        PoseStack.Pose pose,
        float x0, float z0, float x1, float z1, float bottom, float top, int light, int nx, int nz
    ) {
        crackVertex(consumer, pose, x0, bottom, z0, 0f, 1f, light, nx, 0, nz);
        crackVertex(consumer, pose, x1, bottom, z1, 1f, 1f, light, nx, 0, nz);
        crackVertex(consumer, pose, x1, top, z1, 1f, 0f, light, nx, 0, nz);
        crackVertex(consumer, pose, x0, top, z0, 0f, 0f, light, nx, 0, nz);
    }

    private static void crackVertex(
        VertexConsumer consumer, PoseStack.Pose pose,
        float x, float y, float z, float u, float v, int light, int nx, int ny, int nz
    ) {
        consumer.addVertex(pose, x, y, z).setColor(0xFFFFFFFF).setUv(u, v).setLight(light)
            .setNormal(pose, nx, ny, nz);
    }

    /**
     * One wall, full texture from bottom to top, with the given outward normal.
     */
    private static void pane(
        VertexConsumer consumer, PoseStack.Pose pose,
        float x0, float z0, float x1, float z1,
        float bottom, float top, int light, int argb, int nx, int nz
    ) {
        glassVertex(consumer, pose, x0, bottom, z0, 0f, 1f, argb, light, nx, 0, nz);
        glassVertex(consumer, pose, x1, bottom, z1, 1f, 1f, argb, light, nx, 0, nz);
        glassVertex(consumer, pose, x1, top, z1, 1f, 0f, argb, light, nx, 0, nz);
        glassVertex(consumer, pose, x0, top, z0, 0f, 0f, argb, light, nx, 0, nz);
    }

    private static void glassVertex(
        VertexConsumer consumer, PoseStack.Pose pose,
        float x, float y, float z, float u, float v, int argb, int light, int nx, int ny, int nz
    ) {
        consumer.addVertex(pose, x, y, z).setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light).setNormal(pose, nx, ny, nz);
    }

    private static final Identifier GLASS_TEXTURE =
        TrophyPedestalsMod.id("textures/misc/vitrine.png");
    private static final float GLASS_CASE_HALF = 0.375f;
    private static final float CAP_TOP = 0.875f;
    private static final float GLASS_CASE_MARGIN = 0.04f;
    private static final float GLASS_GAP = 0.14f;
    // The lowest an item may sit inside the case.
    private static final float GLASS_FLOOR = 1.015f;
    private static final float GLASS_ITEM_GROW = 2f;

    /** Applies the pitch and roll around a point the given height above the pose's origin. */
    private static void tilt(State state, PoseStack poseStack, float middle) {
        if (state.pitch == 0f && state.roll == 0f) {
            return;
        }
        poseStack.translate(0f, middle, 0f);
        if (state.pitch != 0f) {
            poseStack.mulPose(Axis.XP.rotationDegrees(state.pitch));
        }
        if (state.roll != 0f) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(state.roll));
        }
        poseStack.translate(0f, -middle, 0f);
    }

    /** The crown on top of the display: the texture's opaque pixels as voxels on four sides. */
    private static void submitTopper(State state, PoseStack poseStack, SubmitNodeCollector collector) {
        float follow = state.rise;
        float grow = follow * state.size;
        // The crown shrinks to nothing with the rise, so a fully sunk display draws none.
        if (state.rise <= 0f) {
            return;
        }
        boolean[][] solid = TOPPER_PIXELS.computeIfAbsent(state.topper, PedestalRenderer::readPixels);
        if (solid == null) {
            return;
        }
        int wide = solid.length;
        int tall = solid[0].length;
        // The outermost columns are left out when the texture is wider than two pixels.
        int first = wide > 2 ? 1 : 0;
        int last = wide > 2 ? wide - 2 : wide - 1;
        int columns = last - first + 1;
        poseStack.pushPose();
        // The crown moves from the pivot to the display's top as the display rises.
        float top = state.displayPivot + (state.displayTop - state.displayPivot) * follow;
        poseStack.translate(0.5f, top + TOPPER_GAP * grow + state.bob - (1f - state.rise) * RISE_DROP, 0.5f);
        poseStack.mulPose(Axis.YP.rotationDegrees(state.turn));
        poseStack.scale(grow, grow, grow);
        // Crown x moves the crown along z before its own scale, in the display's grown space.
        poseStack.translate(0f, state.topperY, state.topperX);
        poseStack.scale(state.topperScale, state.topperScale, state.topperScale);
        float side = TOPPER_HALF * 2f;
        // The side is split into columns + 1 voxels: 14 columns give 15 voxels of 0.22 / 15
        // blocks, and the faces cover 14 of them, leaving a one-voxel gap before the next side.
        float voxel = side / (columns + 1);
        float height = voxel * tall;
        float length = voxel * columns;
        float u0 = (float) first / wide;
        float u1 = (float) (last + 1) / wide;
        // Corners of the square, walked in order so that each side starts where the previous
        // ended.
        float[] xs = {-TOPPER_HALF, TOPPER_HALF, TOPPER_HALF, -TOPPER_HALF};
        float[] zs = {-TOPPER_HALF, -TOPPER_HALF, TOPPER_HALF, TOPPER_HALF};
        collector.submitCustomGeometry(poseStack, RenderTypes.text(state.topper), (pose, consumer) -> {
            for (int i = 0; i < 4; i++) {
                float x0 = xs[i];
                float z0 = zs[i];
                float x1 = xs[(i + 1) % 4];
                float z1 = zs[(i + 1) % 4];
                // The unit direction along the side, since side is the full length of each edge.
                float dx = (x1 - x0) / side;
                float dz = (z1 - z0) / side;
                // One voxel step inward, perpendicular to the side.
                float inX = -dz * voxel;
                float inZ = dx * voxel;
                // Flips the step when it points away from the center, so the inner face always
                // lies inside the square.
                if ((x0 + x1) * inX + (z0 + z1) * inZ > 0f) {
                    inX = -inX;
                    inZ = -inZ;
                }
                crownFace(consumer, pose, x0, z0, dx, dz, length, height, u0, u1, SHADE_OUTER);
                crownFace(consumer, pose, x0 + inX, z0 + inZ, dx, dz, length, height, u0, u1, SHADE_INNER);
                for (int px = first; px <= last; px++) {
                    for (int py = 0; py < tall; py++) {
                        if (!solid[px][py]) {
                            continue;
                        }
                        float a0 = (px - first) * voxel;
                        float a1 = a0 + voxel;
                        // Rows are counted from the image's top, so row 0 becomes the highest
                        // voxel.
                        float y0 = (tall - 1 - py) * voxel;
                        float y1 = y0 + voxel;
                        // Edges sample the middle of their pixel.
                        float u = (px + 0.5f) / wide;
                        float v = (py + 0.5f) / tall;
                        // An edge is drawn only where a voxel borders a clear pixel or the
                        // texture's edge, so no hidden faces are drawn.
                        if (py == 0 || !solid[px][py - 1]) {
                            crownEdge(consumer, pose, x0, z0, dx, dz, inX, inZ, a0, y1, a1, y1, u, v, SHADE_TOP);
                        }
                        if (py == tall - 1 || !solid[px][py + 1]) {
                            crownEdge(consumer, pose, x0, z0, dx, dz, inX, inZ, a0, y0, a1, y0, u, v, SHADE_UNDER);
                        }
                        // The first column always gets its outer end edge; the last column gets
                        // none.
                        if (px == first) {
                            crownEdge(consumer, pose, x0, z0, dx, dz, inX, inZ, a0, y0, a0, y1, u, v, SHADE_OUTER);
                        } else if (!solid[px - 1][py]) {
                            crownEdge(consumer, pose, x0, z0, dx, dz, inX, inZ, a0, y0, a0, y1, u, v, SHADE_SIDE);
                        }
                        if (px < last && !solid[px + 1][py]) {
                            crownEdge(consumer, pose, x0, z0, dx, dz, inX, inZ, a1, y0, a1, y1, u, v, SHADE_SIDE);
                        }
                    }
                }
            }
        });
        poseStack.popPose();
    }

    /** Which pixels of a texture are opaque; null when it can't be read. */
    private static boolean @Nullable [][] readPixels(Identifier texture) {
        try (java.io.InputStream in = Minecraft.getInstance().getResourceManager()
                .getResourceOrThrow(texture).open();
             com.mojang.blaze3d.platform.NativeImage image = com.mojang.blaze3d.platform.NativeImage.read(in)) {
            boolean[][] solid = new boolean[image.getWidth()][image.getHeight()];
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    solid[x][y] = ARGB.alpha(image.getPixel(x, y)) > 0x7F;
                }
            }
            return solid;
        } catch (java.io.IOException | RuntimeException e) {
            TrophyPedestalsMod.LOGGER.warn("Can't read the trophy crown {}; it isn't drawn", texture, e);
            return null;
        }
    }

    private static void crownFace(
        VertexConsumer consumer, PoseStack.Pose pose, float x0, float z0, float dx, float dz,
        float length, float height, float u0, float u1, float shade
    ) {
        // A gray of the shade at full alpha, multiplied into the texture by the render type.
        int color = ARGB.colorFromFloat(1f, shade, shade, shade);
        float bx = x0 + dx * length;
        float bz = z0 + dz * length;
        crownQuad(consumer, pose,
            x0, 0f, z0, u0, 1f,
            bx, 0f, bz, u1, 1f,
            bx, height, bz, u1, 0f,
            x0, height, z0, u0, 0f,
            color);
    }

    /**
     * The edge samples a single texel, so it takes that pixel's color across its whole quad, and
     * reaches one voxel inward.
     */
    private static void crownEdge(
        VertexConsumer consumer, PoseStack.Pose pose, float x0, float z0, float dx, float dz,
        float inX, float inZ, float a0, float y0, float a1, float y1,
        float u, float v, float shade
    ) {
        int color = ARGB.colorFromFloat(1f, shade, shade, shade);
        float ax = x0 + dx * a0;
        float az = z0 + dz * a0;
        float bx = x0 + dx * a1;
        float bz = z0 + dz * a1;
        crownQuad(consumer, pose,
            ax, y0, az, u, v,
            bx, y1, bz, u, v,
            bx + inX, y1, bz + inZ, u, v,
            ax + inX, y0, az + inZ, u, v,
            color);
    }

    /**
     * Emits the four corners and then the same four reversed, eight vertices, so the quad shows
     * from both sides.
     */
    private static void crownQuad(
        VertexConsumer consumer, PoseStack.Pose pose,
        float x1, float y1, float z1, float u1, float v1,
        float x2, float y2, float z2, float u2, float v2,
        float x3, float y3, float z3, float u3, float v3,
        float x4, float y4, float z4, float u4, float v4,
        int color
    ) {
        crownCorner(consumer, pose, x1, y1, z1, u1, v1, color);
        crownCorner(consumer, pose, x2, y2, z2, u2, v2, color);
        crownCorner(consumer, pose, x3, y3, z3, u3, v3, color);
        crownCorner(consumer, pose, x4, y4, z4, u4, v4, color);
        // Both windings, so the quad shows from either side.
        crownCorner(consumer, pose, x4, y4, z4, u4, v4, color);
        crownCorner(consumer, pose, x3, y3, z3, u3, v3, color);
        crownCorner(consumer, pose, x2, y2, z2, u2, v2, color);
        crownCorner(consumer, pose, x1, y1, z1, u1, v1, color);
    }

    private static void crownCorner(
        VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float u, float v, int color
    ) {
        consumer.addVertex(pose, x, y, z).setColor(color).setUv(u, v).setLight(FULL_BRIGHT);
    }

    private static void submitText(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        submitTextAt(state, poseStack, collector, camera, 0.5f, state.panelBottom, 0.5f);
    }

    /** Draws the readable card at a block-relative anchor. */
    static void submitTextAt(
        State state, PoseStack poseStack, SubmitNodeCollector collector,
        CameraRenderState camera, float atX, float atY, float atZ
    ) {
        submitTextAt(state, poseStack, collector, camera, atX, atY, atZ, 0f);
    }

    /** Draws the readable card at a block-relative anchor, moved the given distance away from the camera. */
    static void submitTextAt(
        State state, PoseStack poseStack, SubmitNodeCollector collector,
        CameraRenderState camera, float atX, float atY, float atZ, float back
    ) {
        // Null lines are skipped, so the card's height follows the number of lines actually set.
        Component[] lines = state.lines;
        int count = 0;
        for (Component line : lines) {
            if (line != null) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        int widest = 0;
        for (Component line : lines) {
            if (line != null) {
                widest = Math.max(widest, font.width(line));
            }
        }
        float halfWidth = widest / 2f + PANEL_PAD;
        float height = count * LINE_HEIGHT + 2 * PANEL_PAD - 2;
        poseStack.pushPose();
        poseStack.translate(atX, atY, atZ);
        if (back != 0f) {
            // The current pose's translation is the card's position relative to the camera, so
            // this pushes it straight away from the camera by back blocks.
            Vector3f away = poseStack.last().pose().getTranslation(new Vector3f());
            float far = away.length();
            if (far > 0.001f) {
                poseStack.translate(away.x / far * back, away.y / far * back, away.z / far * back);
            }
        }
        // Turns the card to face the camera; the negative y scale after it makes y grow downward,
        // as text expects.
        poseStack.mulPose(camera.orientation);
        float panelScale = PANEL_SCALE * state.textScale;
        poseStack.scale(panelScale, -panelScale, panelScale);
        float x0 = -halfWidth;
        float x1 = halfWidth;
        float y0 = -height;
        float y1 = 0f;
        int tint = state.frameTint;
        // Nearer cards are drawn later, over farther ones.
        int order = PANEL_ORDER + 2 * (int) Math.max(0d, (PANEL_ORDER_RANGE - Math.sqrt(state.distanceSq) - back));
        collector.order(order).submitCustomGeometry(poseStack, RenderTypes.text(state.frame), (pose, consumer) -> {
            // Nine-slice: the corners keep PANEL_BORDER pixels and the middle pieces stretch, each
            // taking a third of the texture in u and v.
            float[] xs = {x0, x0 + PANEL_BORDER, x1 - PANEL_BORDER, x1};
            float[] ys = {y0, y0 + PANEL_BORDER, y1 - PANEL_BORDER, y1};
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    panelQuad(consumer, pose, xs[column], ys[row], xs[column + 1], ys[row + 1],
                        column / 3f, row / 3f, (column + 1) / 3f, (row + 1) / 3f, tint);
                }
            }
        });
        if (state.crest != null) {
            float foot = y0
                + (state.rarity.id().equals(PedestalRarities.EPIC.id()) ? GEM_FOOT : CREST_FOOT);
            collector.order(order).submitCustomGeometry(poseStack, RenderTypes.text(state.crest), (pose, consumer) -> {
                panelQuad(consumer, pose, -CREST_WIDTH, foot - CREST_WIDTH, CREST_WIDTH, foot,
                    0f, 0f, 1f, 1f, 0xFFFFFFFF, PANEL_DEPTH / 2f);
            });
        }
        // The pendant hangs from the card's bottom edge.
        if (state.pendant != null) {
            // The pendant's v runs from 1 at its top to 0 at its bottom, so its texture is mapped
            // upside down compared with the crest.
            float hang = y1 - PENDANT_TUCK;
            collector.order(order).submitCustomGeometry(poseStack, RenderTypes.text(state.pendant), (pose, consumer) -> {
                panelQuad(consumer, pose, -CREST_WIDTH, hang, CREST_WIDTH, hang + CREST_WIDTH,
                    0f, 1f, 1f, 0f, 0xFFFFFFFF, 2f * PANEL_DEPTH);
            });
        }
        // Text over the frame.
        OrderedSubmitNodeCollector text = collector.order(order + 1);
        float y = y0 + PANEL_PAD;
        for (Component line : lines) {
            if (line != null) {
                // Centered on each line's own width; each line starts PANEL_PAD below the previous
                // line's top, stepping by LINE_HEIGHT.
                text.submitText(poseStack, -font.width(line) / 2f, y, line.getVisualOrderText(),
                    false, Font.DisplayMode.NORMAL, FULL_BRIGHT, 0xFFFFFFFF, 0, 0);
                y += LINE_HEIGHT;
            }
        }
        poseStack.popPose();
    }

    private static void panelQuad(
        VertexConsumer consumer, PoseStack.Pose pose,
        float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, int argb
    ) {
        panelQuad(consumer, pose, x0, y0, x1, y1, u0, v0, u1, v1, argb, PANEL_DEPTH);
    }

    /**
     * The quad is flat in card space at the given depth, with texture corners u0, v0 to u1, v1 and
     * full light.
     */
    private static void panelQuad(
        VertexConsumer consumer, PoseStack.Pose pose,
        float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, int argb, float depth
    ) {
        consumer.addVertex(pose, x0, y0, depth).setColor(argb).setUv(u0, v0).setLight(FULL_BRIGHT);
        consumer.addVertex(pose, x0, y1, depth).setColor(argb).setUv(u0, v1).setLight(FULL_BRIGHT);
        consumer.addVertex(pose, x1, y1, depth).setColor(argb).setUv(u1, v1).setLight(FULL_BRIGHT);
        consumer.addVertex(pose, x1, y0, depth).setColor(argb).setUv(u1, v0).setLight(FULL_BRIGHT);
    }

    /**
     * The light on the pedestal's top: the tinted lens, and the glow effects, drawn additively
     * in a scene or through the world light otherwise.
     */
    private static void submitWell(State state, PoseStack poseStack, SubmitNodeCollector collector) {
        PedestalRarity rarity = state.rarity;
        final float lo = 0.25f;
        final float hi = 0.75f;
        float rise = state.rise;
        // Each pedestal breathes at its own phase.
        float breath = 0.5f + 0.5f * Mth.sin((state.time + (state.blockPos.hashCode() & 0xFF)) * Mth.TWO_PI / BREATH_TICKS);
        float fade = Mth.clamp(rise / LENS_FADE, 0f, 1f);
        fade = fade * fade * (3f - 2f * fade);
        // The lens alpha follows the eased fade, and its color is scaled between 72 and 100
        // percent by the breathing.
        int tint = ARGB.color((int) (0xFF * fade), ARGB.scaleRGB(rarity.color(), BREATH_DIM + (1f - BREATH_DIM) * breath));
        if (state.showcaseLight && fade > 0.01f) {
            collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(WELL_GLOW),
                (pose, consumer) -> litGlass(consumer, pose, tint));
        }
        boolean rings = state.detailed && rarity.rings() > 0;
        boolean beam = state.effects && state.beam && rarity.beamHeight() > 0f;
        // Alpha grows with rank, capped at rank 5: rank 3 gives up to 64, dimmed to 55 percent at
        // the breath's low point and scaled by the rise.
        int glow = ARGB.color((int) ((40 + 8 * Math.min(rarity.rank(), 5))
                * rise * (GLOW_DIM + (1f - GLOW_DIM) * breath)), rarity.color());
        // In a scene the glow goes through the collector with additive rays; otherwise it is
        // handed to PedestalLight.world at the block's origin and world scale.
        if (state.scene) {
            collector.submitCustomGeometry(poseStack, RenderTypes.dragonRays(),
                (pose, consumer) -> light(state, PedestalLight.additive(consumer, pose), lo, hi, rings, beam, glow));
            return;
        }
        light(state, PedestalLight.world(state.originX, state.originY, state.originZ,
            state.worldScale), lo, hi, rings, beam, glow);
    }

    private static void light(
        State state, PedestalLight.Glow light, float lo, float hi, boolean rings, boolean beam, int glow
    ) {
        PedestalRarity rarity = state.rarity;
        // Height of the lens top; the cone, lens glow and beam all start here, as does fitToCone's
        // floor.
        float up = 0.89462495f;
        if (state.showcaseLight) {
            light.lens(up, LENS_GLOW_RADIUS, glow, LENS_GLOW_SEGMENTS);
        }
        if (rings) {
            submitRings(state, light, lo, hi);
        }
        if (state.showcaseLight) {
            showcase(light, up, rarity, state.size, state.rise, state.time);
        }
        // The beam and halos are left out inside a glass case; the crown and rings are not.
        if (beam && !state.glass) {
            submitBeam(state, light, up);
        }
        if (state.effects && state.detailed && rarity.halos() > 0 && !state.glass) {
            submitHalos(state, light);
        }
        if (state.effects && state.detailed && rarity.crown() > 0) {
            submitCrown(state, light);
        }
    }

    /** Tilted halo bands around the display, turning against each other, with running gleams. */
    private static void submitHalos(State state, PedestalLight.Glow glow) {
        PedestalRarity rarity = state.rarity;
        float y = state.iconY + state.middle + state.bob;
        for (int halo = 0; halo < rarity.halos(); halo++) {
            boolean odd = halo % 2 == 1;
            float tilt = (odd ? -HALO_TILT : HALO_TILT) * Mth.DEG_TO_RAD;
            float spin = state.time * HALO_SPIN * Mth.DEG_TO_RAD + halo * (Mth.PI / 2f);
            float sweep = state.time * HALO_SWEEP * (odd ? -1f : 1f);
            int color = odd ? rarity.accent() : rarity.color();
            float tiltCos = Mth.cos(tilt);
            float tiltSin = Mth.sin(tilt);
            float spinCos = Mth.cos(spin);
            float spinSin = Mth.sin(spin);
            for (int i = 0; i < HALO_SEGMENTS; i++) {
                float a0 = i * Mth.TWO_PI / HALO_SEGMENTS;
                float a1 = (i + 1) * Mth.TWO_PI / HALO_SEGMENTS;
                // Each segment's two ends take their own alpha, so the gleam fades smoothly across
                // segments.
                int c0 = ARGB.color(
                    (int) (haloAlpha(a0, sweep) * state.rise), color);
                int c1 = ARGB.color(
                    (int) (haloAlpha(a1, sweep) * state.rise), color);
                float cos0 = Mth.cos(a0);
                float sin0 = Mth.sin(a0);
                float cos1 = Mth.cos(a1);
                float sin1 = Mth.sin(a1);
                float radius = rarity.haloRadius() * state.size;
                // The flat ring, then tilted around X and turned around Y.
                float in = radius - HALO_WIDTH * state.size;
                float out = radius + HALO_WIDTH * state.size;
                float ax = cos0 * in, az = sin0 * in;
                float bx = cos0 * out, bz = sin0 * out;
                float cx = cos1 * out, cz = sin1 * out;
                float dx = cos1 * in, dz = sin1 * in;
                glow.quad(
                    0.5f + ax * spinCos + az * tiltCos * spinSin, y - az * tiltSin, 0.5f - ax * spinSin + az * tiltCos * spinCos,
                    0.5f + bx * spinCos + bz * tiltCos * spinSin, y - bz * tiltSin, 0.5f - bx * spinSin + bz * tiltCos * spinCos,
                    0.5f + cx * spinCos + cz * tiltCos * spinSin, y - cz * tiltSin, 0.5f - cx * spinSin + cz * tiltCos * spinCos,
                    0.5f + dx * spinCos + dz * tiltCos * spinSin, y - dz * tiltSin, 0.5f - dx * spinSin + dz * tiltCos * spinCos,
                    c0, c0, c1, c1);
            }
        }
    }

    /** A ring of glowing shards around the display, slowly turning. */
    private static void submitCrown(State state, PedestalLight.Glow glow) {
        PedestalRarity rarity = state.rarity;
        int shards = rarity.crown();
        float middle = state.iconY + state.middle + state.bob - 0.06f * state.size;
        float sweep = state.time * CROWN_GLOW;
        for (int i = 0; i < shards; i++) {
            float angle = i * Mth.TWO_PI / shards + state.time * CROWN_SPIN;
            float x = 0.5f + Mth.cos(angle) * CROWN_RADIUS * state.size;
            float z = 0.5f + Mth.sin(angle) * CROWN_RADIUS * state.size;
            // Each shard bobs 0.05 blocks, with neighboring shards out of phase by twice their
            // angular spacing.
            float y = middle + Mth.sin(state.time * 0.08f + i * Mth.TWO_PI * 2f / shards) * 0.05f * state.size;
            // A bright spot runs around the crown.
            float near = (Mth.cos(i * Mth.TWO_PI / shards - sweep) + 1f) / 2f;
            int color = i % 2 == 0 ? rarity.color() : rarity.accent();
            int tip = ARGB.color((int) ((110f + 145f * near * near) * state.rise), color);
            int core = ARGB.color((int) ((70f + 120f * near * near) * state.rise), color);
            int soft = ARGB.color((int) ((30f + 50f * near) * state.rise), color);
            shard(state, glow, x, y, z, CROWN_HALF_HEIGHT * 1.5f * state.size, CROWN_HALF_WIDTH * 3f * state.size, soft, soft);
            shard(state, glow, x, y, z, CROWN_HALF_HEIGHT * state.size, CROWN_HALF_WIDTH * state.size, tip, core);
        }
    }

    /** One shard: a diamond facing the camera. */
    private static void shard(State state, PedestalLight.Glow glow, float x, float y, float z, float halfHeight, float halfWidth, int tip, int side) {
        float sx = state.faceX * halfWidth;
        float sz = state.faceZ * halfWidth;
        glow.quad(
            x, y + halfHeight, z,
            x + sx, y, z + sz,
            x, y - halfHeight, z,
            x - sx, y, z - sz,
            tip, side, tip, side);
    }

    /**
     * near is 1 at the gleam; cubing it keeps the gleam narrow, for 220 there and 55 opposite.
     */
    private static int haloAlpha(float angle, float sweep) {
        float near = (Mth.cos(angle - sweep) + 1f) / 2f;
        return (int) (HALO_ALPHA * (0.25f + 0.75f * near * near * near));
    }

    /**
     * Fits a display into the light cone: returns the scale and the bottom it rests on. Only
     * non-trophies are shrunk; the display is raised until its reach fits the widening cone.
     */
    private static float[] fitToCone(State state, boolean trophy, float wanted, float reach, float half, float bottom) {
        float floor = 0.89462495f;
        float height = CONE_HEIGHT * (trophy ? TROPHY_CONE : 1f) * state.size;
        // How much wider the cone gets per unit of height.
        float slope = (CONE_TOP * state.size - CONE_FOOT) / height;
        float scale = wanted;
        if (!trophy) {
            if (half > 0f) {
                // Keeps the top, bottom plus the full scaled height, under the cone's top when the
                // display rests on its given bottom.
                scale = Math.min(scale, (floor + height - bottom) / (2f * half));
            }
            // Keeps the top under the cone's top once the display is raised to meet the cone:
            // floor + (reach * s - CONE_FOOT) / slope + half * s must stay at or under floor +
            // height.
            scale = Math.min(scale, (height + CONE_FOOT / slope) / (reach / slope + half));
            scale = Math.max(scale, 0.05f * wanted);
        }
        // The bottom at which the display's middle sits where the cone is as wide as the scaled
        // reach; never below the given bottom.
        float raised = floor + (reach * scale - CONE_FOOT) / slope - half * scale;
        return new float[]{scale, Math.max(bottom, raised)};
    }

    /**
     * The scale that fits a display with the given reach and height into the glass case. A
     * tipped display is fitted by its bounding sphere.
     */
    private static float fitInCase(float wanted, float reach, float tall, float bottom, boolean tipped) {
        // 1.835 is the case's inner ceiling, 0.335 its inner half-width.
        float room = 1.835f - bottom;
        if (tipped) {
            float ball = (float) Math.hypot(
                Math.max(0f, reach),
                Math.max(0f, tall) / 2
            );
            if (ball <= 0f) {
                return wanted;
            }
            return Math.max(0.01f, Math.min(wanted, Math.min(0.335f / ball, room / (tall / 2 + ball))));
        }
        float wide = reach <= 0f ? wanted : 0.335f / reach;
        float high = tall <= 0f ? wanted : room / tall;
        return Math.max(0.01f, Math.min(wanted, Math.min(wide, high)));
    }

    /** The bottom that centers a display of this height in the case. */
    private static float caseMiddle(float tall) {
        return CAP_TOP + (1.1f - tall) / 2f;
    }

    /** The light cone's top height. */
    private static float coneTop(float floor, PedestalRarity rarity, float size, float rise) {
        return floor + CONE_HEIGHT * (rarity != DISPLAY ? TROPHY_CONE : 1f) * size * rise;
    }

    /**
     * The showcase light: a cone of rarity-colored light fading upward from the pedestal top,
     * with a pulsing line around its foot.
     */
    private static void showcase(PedestalLight.Glow glow, float floor, PedestalRarity rarity, float size, float rise, float time) {
        int color = rarity.color();
        int foot = ARGB.color((int) (48f * rise), color);
        int clear = ARGB.color(0, color);
        float top = coneTop(floor, rarity, size, rise);
        float f0 = 0.25f + 0.04f, f1 = 0.75f - 0.04f;
        float t0 = 0.5f - CONE_TOP * size, t1 = 0.5f + CONE_TOP * size;
        glow.quad(f0, floor, f0, f1, floor, f0, t1, top, t0, t0, top, t0, foot, foot, clear, clear);
        glow.quad(f1, floor, f0, f1, floor, f1, t1, top, t1, t1, top, t0, foot, foot, clear, clear);
        glow.quad(f1, floor, f1, f0, floor, f1, t0, top, t1, t1, top, t1, foot, foot, clear, clear);
        glow.quad(f0, floor, f1, f0, floor, f0, t0, top, t0, t0, top, t1, foot, foot, clear, clear);
        int frame = ARGB.color((int) ((90f + 50f * Mth.sin(time / 16f)) * rise), rarity.accent());
        float y = floor + 0.004f;
        float lineTop = y + RING_LINE;
        float lo = 0.265f;
        float hi = 0.735f;
        glow.quad(lo, y, lo, hi, y, lo, hi, lineTop, lo, lo, lineTop, lo, frame, frame, frame, frame);
        glow.quad(hi, y, lo, hi, y, hi, hi, lineTop, hi, hi, lineTop, lo, frame, frame, frame, frame);
        glow.quad(hi, y, hi, lo, y, hi, lo, lineTop, hi, hi, lineTop, hi, frame, frame, frame, frame);
        glow.quad(lo, y, hi, lo, y, lo, lo, lineTop, lo, lo, lineTop, hi, frame, frame, frame, frame);
    }

    /** The pedestal light for an item: the lens, the showcase cone and optionally the rings. */
    public static void submitItemLight(PoseStack poseStack, SubmitNodeCollector collector, @Nullable Identifier rarityId, float time, boolean rings, float iconMiddle) {
        PedestalRarity rarity = rarityId != null && !PedestalRarities.isNone(rarityId) ? PedestalRarities.get(rarityId) : DISPLAY;
        float breath = 0.5f + 0.5f * Mth.sin(time * Mth.TWO_PI / BREATH_TICKS);
        int tint = ARGB.opaque(ARGB.scaleRGB(rarity.color(), BREATH_DIM + (1f - BREATH_DIM) * breath));
        OrderedSubmitNodeCollector later = collector.order(ITEM_LIGHT_ORDER);
        later.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(WELL_GLOW), (pose, consumer) -> litGlass(consumer, pose, tint));
        TextureAtlasSprite white = Minecraft.getInstance()
            .getAtlasManager().getAtlasOrThrow(AtlasIds.ITEMS).getSprite(ITEM_LIGHT_SPRITE);
        later.submitCustomGeometry(poseStack, Sheets.translucentItemSheet(), (pose, consumer) -> {
            int glow = ARGB.color((int) ((40 + 8 * Math.min(rarity.rank(), 5))
                * (GLOW_DIM + (1f - GLOW_DIM) * breath)), rarity.color());
            float up = 0.89462495f;
            boolean withRings = rings && rarity.rings() > 0;
            // FINE when rings are drawn, NORMAL when rings were asked for but this rarity has
            // none, and WHOLE when none were asked for.
            PedestalLight.Detail detail = withRings
                ? PedestalLight.Detail.FINE
                : rings ? PedestalLight.Detail.NORMAL : PedestalLight.Detail.WHOLE;
            PedestalLight.Glow light = PedestalLight.itemSheet(consumer, pose, white, detail);
            light.lens(up, LENS_GLOW_RADIUS, glow, LENS_GLOW_SEGMENTS);
            showcase(light, up, rarity, 1f, 1f, time);
            if (withRings) {
                itemRings(light, rarity, time, up, coneTop(up, rarity, 1f, 1f), Math.max(RING_TO, iconMiddle));
            }
        });
    }

    /** Rings climbing from the pedestal top up to the display's middle. */
    private static void submitRings(State state, PedestalLight.Glow glow, float lo, float hi) {
        rings(
            glow, state.rarity, state.time, lo, hi,
            RING_FROM,
            Math.max(RING_TO, state.iconY + state.middle),
            state.size, state.rise);
    }

    /**
     * Rings go from just above the floor up to the given height, each set inside the cone's width
     * at its current height.
     */
    private static void itemRings(PedestalLight.Glow glow, PedestalRarity rarity, float time, float floor, float top, float to) {
        int count = rarity.rings();
        float from = floor + 0.02f;
        for (int i = 0; i < count; i++) {
            // Each ring's progress is offset by i / count, so the rings climb evenly spaced and
            // loop at 1.
            float rise = (time / rarity.ringTicks() + (float) i / count) % 1f;
            int argb = ringColor(rarity, i, rise, 1f);
            if (argb == 0) {
                continue;
            }
            float y = Mth.lerp(rise, from, to);
            // The ring follows the cone's width at its height.
            float along = Mth.clamp((y - floor) / (top - floor), 0f, 1f);
            float half = Mth.lerp(along, CONE_FOOT, CONE_TOP) - ITEM_RING_INSET;
            ringBox(glow, 0.5f - half, 0.5f + half, 0.5f - half, 0.5f + half, y, y + RING_LINE, argb);
        }
    }

    /** A ring's color on its climb: fading in quickly, then fading out; 0 when invisible. */
    private static int ringColor(PedestalRarity rarity, int i, float rise, float shown) {
        float alpha = Math.min(1f, rise / 0.12f) * (1f - Mth.clamp((rise - 0.35f) / 0.65f, 0f, 1f));
        if (alpha <= 0.01f) {
            return 0;
        }
        // Shimmering rarities give every other ring the accent color.
        int color = rarity.shimmer() && i % 2 == 1 ? rarity.accent() : rarity.color();
        return ARGB.color((int) (200f * alpha * alpha * shown), color);
    }

    /** One ring: four vertical bands around a rectangle. */
    private static void ringBox(
        PedestalLight.Glow glow, float x0, float x1, float z0, float z1, float y, float top, int argb
    ) {
        glow.quad(x0, y, z0, x1, y, z0, x1, top, z0, x0, top, z0, argb, argb, argb, argb);
        glow.quad(x1, y, z0, x1, y, z1, x1, top, z1, x1, top, z0, argb, argb, argb, argb);
        glow.quad(x1, y, z1, x0, y, z1, x0, top, z1, x1, top, z1, argb, argb, argb, argb);
        glow.quad(x0, y, z1, x0, y, z0, x0, top, z0, x0, top, z1, argb, argb, argb, argb);
    }

    /**
     * Ring size goes from the given half-width at the start of the climb to that width times size
     * at its top.
     */
    private static void rings(
        PedestalLight.Glow glow, PedestalRarity rarity, float time,
        float lo, float hi, float from, float to, float size, float shown
    ) {
        int count = rarity.rings();
        for (int i = 0; i < count; i++) {
            float rise = (time / rarity.ringTicks() + (float) i / count) % 1f;
            int argb = ringColor(rarity, i, rise, shown);
            if (argb == 0) {
                continue;
            }
            float y = Mth.lerp(rise, from, to);
            float top = y + RING_LINE;
            float half = Mth.lerp(rise, (hi - lo) / 2f, (hi - lo) / 2f * size);
            float middle = (lo + hi) / 2f;
            ringBox(glow, middle - half, middle + half, 0.5f - half, 0.5f + half, y, top, argb);
        }
    }

    /** The beam: three layers fading upward, with bands climbing inside. */
    private static void submitBeam(State state, PedestalLight.Glow glow, float from) {
        PedestalRarity rarity = state.rarity;
        float height = rarity.beamHeight() * state.size;
        float breath = 0.85f + 0.15f * Mth.sin(state.time / 9f);
        float[] at = {from, BEAM_BEHIND_FROM, from + 0.45f, from + height * 0.5f, from + height};
        float[] strength = {0.55f, 1f, 0.9f, 0.45f, 0f};
        float wide = (float) Math.sqrt(state.size);
        beamLayer(state, glow, at, strength, BEAM_HAZE * wide, rarity.color(), 55f * breath);
        beamLayer(state, glow, at, strength, BEAM_HALF * wide, rarity.color(), 110f * breath);
        beamLayer(state, glow, at, strength, BEAM_CORE * wide, rarity.accent(), 230f * breath);
        for (int i = 0; i < BEAM_BANDS; i++) {
            float rise = (state.time / BEAM_BAND_TICKS + (float) i / BEAM_BANDS) % 1f;
            // Bands start at BEAM_BEHIND_FROM and climb to three quarters of the beam's height,
            // brightest at mid climb.
            float middle = BEAM_BEHIND_FROM + rise * (from + height * 0.75f - BEAM_BEHIND_FROM);
            int peak = ARGB.color((int) (170f * Mth.sin(rise * Mth.PI) * state.rise), rarity.accent());
            int clear = ARGB.color(0, rarity.accent());
            float lo = middle - BEAM_BAND_HALF;
            float hi = middle + BEAM_BAND_HALF;
            beamQuad(state, glow, lo, middle, BEAM_BAND_WIDTH, clear, peak, clear, clear);
            beamQuad(state, glow, middle, hi, BEAM_BAND_WIDTH, peak, clear, clear, clear);
        }
    }

    /** One beam layer: segments between the given heights, each with its strength. */
    private static void beamLayer(State state, PedestalLight.Glow glow, float[] at, float[] strength, float half, int color, float alpha) {
        int clear = ARGB.color(0, color);
        alpha *= state.rise;
        for (int i = 0; i < at.length - 1; i++) {
            int below = ARGB.color((int) (alpha * strength[i]), color);
            int above = ARGB.color((int) (alpha * strength[i + 1]), color);
            beamQuad(state, glow, at[i], at[i + 1], half, below, above, clear, clear);
        }
    }

    /**
     * One beam segment between two heights, facing the camera: bright in the middle, clear at
     * the edges. From BEAM_BEHIND_FROM up it is moved behind the display.
     */
    private static void beamQuad(
        State state, PedestalLight.Glow glow, float y0, float y1, float half,
        int mid0, int mid1, int edge0, int edge1
    ) {
        float back0 = y0 >= BEAM_BEHIND_FROM ? 1f : 0f;
        float back1 = y1 >= BEAM_BEHIND_FROM ? 1f : 0f;
        float x0 = 0.5f + state.beamX * back0;
        float z0 = 0.5f + state.beamZ * back0;
        float x1 = 0.5f + state.beamX * back1;
        float z1 = 0.5f + state.beamZ * back1;
        float sx = state.faceX * half;
        float sz = state.faceZ * half;
        glow.quad(x0 - sx, y0, z0 - sz, x0, y0, z0, x1, y1, z1, x1 - sx, y1, z1 - sz, edge0, mid0, mid1, edge1);
        glow.quad(x0, y0, z0, x0 + sx, y0, z0 + sz, x1 + sx, y1, z1 + sz, x1, y1, z1, mid0, edge0, edge1, mid1);
    }

    /**
     * In a scene the flare is built here as camera-facing geometry; otherwise PedestalLight.flare
     * places it in world space, scaled by the world scale.
     */
    private static void submitFlares(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        PedestalRarity rarity = state.rarity;
        // The flare's size pulses by flarePulse with a period of about 44 ticks.
        float half = rarity.flareSize() / 2f * state.size * (1f + rarity.flarePulse() * Mth.sin(state.time / 7f));
        // Shimmering rarities cycle between their color and accent.
        int color = rarity.shimmer()
            ? ARGB.srgbLerp((Mth.sin(state.time / 10f) + 1f) / 2f, rarity.color(), rarity.accent())
            : rarity.color();
        int argb = ARGB.color((int) (0xFF * rarity.flareAlpha() * state.rise), color);
        float angle = -state.spin * rarity.flareSpin() * Mth.DEG_TO_RAD;
        boolean second = rarity.secondFlare();
        float secondHalf = half * 0.7f;
        // The second flare turns the other way.
        float secondAngle = state.spin * rarity.flareSpin() * 0.7f * Mth.DEG_TO_RAD;
        int secondArgb = ARGB.color((int) (200f * rarity.flareAlpha() * state.rise), rarity.accent());
        if (state.scene && camera.orientation != null) {
            float fx = 0.5f + state.flareX;
            float fy = state.iconY + state.middle + state.bob + state.flareY;
            float fz = 0.5f + state.flareZ;
            Quaternionf facing = new Quaternionf(camera.orientation);
            collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucentEmissive(FLARE), (pose, consumer) -> {
                sceneFlare(consumer, pose, facing, fx, fy, fz, half * state.flareScale, angle, argb);
                if (second) {
                    sceneFlare(consumer, pose, facing, fx, fy, fz, secondHalf * state.flareScale, secondAngle, secondArgb);
                }
            });
            return;
        }
        float s = state.worldScale;
        double x = state.originX + (0.5 + state.flareX) * s;
        double y = state.originY + (state.iconY + state.middle + state.bob + state.flareY) * s;
        double z = state.originZ + (0.5 + state.flareZ) * s;
        PedestalLight.flare(x, y, z, half * state.flareScale * s, angle, argb);
        if (second) {
            PedestalLight.flare(x, y, z, secondHalf * state.flareScale * s, secondAngle, secondArgb);
        }
    }

    /** A flare quad facing the camera, rolled by the given angle. */
    private static void sceneFlare(
        VertexConsumer consumer, PoseStack.Pose pose, Quaternionf facing,
        float x, float y, float z, float half, float roll, int argb
    ) {
        if (ARGB.alpha(argb) == 0) {
            return;
        }
        float cos = Mth.cos(roll) * half;
        float sin = Mth.sin(roll) * half;
        float[][] corners = {{-cos - sin, -sin + cos}, {-cos + sin, -sin - cos}, {cos + sin, sin - cos}, {cos - sin, sin + cos}};
        float[][] uv = {{0f, 0f}, {0f, 1f}, {1f, 1f}, {1f, 0f}};
        Vector3f corner = new Vector3f();
        for (int i = 0; i < 4; i++) {
            facing.transform(corner.set(corners[i][0], corners[i][1], 0f));
            consumer.addVertex(pose, x + corner.x, y + corner.y, z + corner.z)
                .setColor(argb).setUv(uv[i][0], uv[i][1])
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT)
                .setNormal(pose, 0f, 1f, 0f);
        }
    }

    /** The lit lens on the pedestal top, one strip per row of LENS_ROWS. */
    private static void litGlass(VertexConsumer consumer, PoseStack.Pose pose, int argb) {
        for (int[] row : LENS_ROWS) {
            float z0 = (4f + row[0] * 0.5f) / 16f;
            float z1 = z0 + 0.5f / 16f;
            float x0 = (4f + row[1] * 0.5f) / 16f;
            float x1 = (4f + (row[2] + 1) * 0.5f) / 16f;
            float u0 = row[1] / 16f, u1 = (row[2] + 1) / 16f;
            float v0 = row[0] / 16f, v1 = (row[0] + 1) / 16f;
            lens(consumer, pose, x0, GLASS_TOP, z0, u0, v0, argb);
            lens(consumer, pose, x0, GLASS_TOP, z1, u0, v1, argb);
            lens(consumer, pose, x1, GLASS_TOP, z1, u1, v1, argb);
            lens(consumer, pose, x1, GLASS_TOP, z0, u1, v0, argb);
        }
    }

    private static void lens(VertexConsumer consumer, PoseStack.Pose pose,
                             float x, float y, float z, float u, float v, int argb) {
        consumer.addVertex(pose, x, y, z).setColor(argb).setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT)
            .setNormal(pose, 0f, 1f, 0f);
    }
}

/*
 * Renders a cabinet or wall shelf that holds two trophies, reusing a private `PedestalRenderer`
 * for each slot's pedestal show. `extractRenderState` copies each slot's show into a reused
 * `State`, moves its origin onto the shelf and scales it by `SCALE`. It moves the show's text
 * lines into `State.text` so the show itself draws none. `submit` draws the completed set name,
 * the trim overlay, each trophy item and its show. It then puts the text back into the show only
 * long enough to draw it at the front of the case.
 */
package net.lannetra.trophypedestals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlock;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.lannetra.trophypedestals.pedestal.TrophySets;
import net.lannetra.trophypedestals.pedestal.TrophyShelfBlock;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/// Draws a trophy cabinet's two trophies on its shelf at trophy-pedestal scale. The renderer uses the same show path as trophy pedestals, so the
/// state, record, laser, and text presentation stay identical; only the trophy placement changes.
public final class TrophyCabinetRenderer implements BlockEntityRenderer<TrophyCabinetBlockEntity, TrophyCabinetRenderer.State> {
    // Trophy-pedestal scale.
    private static final float SCALE = 0.34f;
    /**
     * Shelf surface height in block units; wall shelves use `WALL_SHELF_TOP`, 3/16 + 6/16 =
     * 0.5625.
     */
    private static final float SHELF_TOP = 0.125f;
    private static final float DEPTH = 0.71875f;
    private static final float WALL_SHELF_TOP = 3f / 16f + 6f / 16f;
    private static final float WALL_SHELF_DEPTH = 0.7575f;
    /**
     * Position across the block before turning: slot 0 at 0.73, slot 1 at 0.27.
     */
    private static final float[] ACROSS = {0.73f, 0.27f};
    private static final float TEXT_SIZE = 0.6f;
    /**
     * Depth of the text plane, measured on the same axis as `DEPTH` before the turn.
     */
    private static final float TEXT_DEPTH = 0.3f;
    private static final float TEXT_GAP = 0.2f;
    private static final float SET_Y = 1.08f;
    private static final float TEXT_FORWARD = 0.4f;

    private final ItemModelResolver items;
    private final PedestalRenderer pedestals;

    public TrophyCabinetRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.itemModelResolver();
        // A private pedestal renderer that extracts and draws each slot's show.
        this.pedestals = new PedestalRenderer(context);
    }

    /// Extracted per-trophy. [#shown] marks the slots that hold a trophy to draw.
    public static final class State extends BlockEntityRenderState {
        /**
         * Two slots, fixed size and reused every frame; slots that are not shown keep stale
         * values, which `shown` hides.
         */
        final ItemStackRenderState[] trophies = {new ItemStackRenderState(), new ItemStackRenderState()};
        final PedestalRenderer.State[] shows = {new PedestalRenderer.State(), new PedestalRenderer.State()};
        // Each trophy's floor position within the block.
        final float[] x = new float[2], z = new float[2];
        // Where each trophy's text is drawn, in front of the case.
        final float[] textX = new float[2], textY = new float[2], textZ = new float[2];
        /**
         * Four lines per slot; the copies in `extractRenderState` and `submit` use the show's `lines`
         * length, so that array must not be longer than four.
         */
        final Component[][] text = {new Component[4], new Component[4]};
        final boolean[] body = new boolean[2];
        float top;
        final boolean[] shown = new boolean[2];
        /**
         * Degrees of Y rotation, `180 - facing.toYRot()`.
         */
        float turn;
        boolean wallShelf;
        final PedestalRenderer.State set = new PedestalRenderer.State();
        boolean showsSet;
        float setX, setY, setZ;
        /// The trim texture drawn over the block model, or `null` on a gold-trimmed block.
        @Nullable Identifier trim, trimModel;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(TrophyCabinetBlockEntity cabinet, State state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingProgress) {
        BlockEntityRenderState.extractBase(cabinet, state, crumblingProgress);
        Direction facing = cabinet.getBlockState().getValue(TrophyDisplayBlock.FACING);
        // Facing north (yRot 180) gives a turn of 0, and facing south (yRot 0) gives 180.
        state.turn = 180f - facing.toYRot();
        BlockState cabinetState = cabinet.getBlockState();
        state.wallShelf = cabinetState.getBlock() instanceof TrophyShelfBlock;
        // A gold-trimmed block draws no trim, and both trim fields stay null.
        state.trim = cabinetState.getValue(TrophyDisplayBlock.GOLD_TRIM) ? null : cabinet.trim();
        state.trimModel = state.trim == null ? null : trimModel(cabinetState);
        state.top = state.wallShelf ? WALL_SHELF_TOP : SHELF_TOP;
        float depth = state.wallShelf ? WALL_SHELF_DEPTH : DEPTH;

        Vector3f spot = new Vector3f();

        // Must come after `turn` is set, because `extractSet` rotates its text offset by
        // `out.turn`.
        extractSet(cabinet, cabinetState, state);
        for (int slot = 0; slot < 2; slot++) {
            ItemStack trophy = cabinet.item(slot);
            PedestalBlockEntity show = cabinet.shownPedestal(slot);
            state.shown[slot] = show != null;
            // Slots without a shown pedestal are skipped; `shown` stays false, so `submit` ignores
            // their old data.
            if (show == null) continue;

            // The slot's spot on the shelf, measured from the block's centre and turned with the block.
            spot.set(ACROSS[slot] - 0.5f, 0f, depth - 0.5f).rotateY(state.turn * Mth.DEG_TO_RAD);
            state.x[slot] = spot.x + 0.5f;
            state.z[slot] = spot.z + 0.5f;

            // Custom pedestals draw the trophy themselves; the body copy drops the record and mob-trophy data.
            state.body[slot] = !show.getBlockState().is(Pedestals.CUSTOM.get());
            ItemStack body = trophy.copy();
            body.remove(Pedestals.RECORD.get());
            body.remove(Pedestals.MOB_TROPHY.get());
            // The seed adds the slot to the position, so the two trophies of one block get
            // different seeds.
            items.updateForTopItem(state.trophies[slot], body, ItemDisplayContext.NONE, cabinet.getLevel(), null, (int) cabinet.getBlockPos().asLong() + slot);

            // The pedestal show, scaled down onto the shelf. A pedestal set to show its text only while it is looked
            // at keeps that habit on the cabinet too.
            PedestalRenderer.State trophyShow = state.shows[slot];
            pedestals.extractRenderState(show, trophyShow, partialTick, cameraPosition, null);
            // The pedestal's own turn is kept and the cabinet's turn is added on top.
            trophyShow.turn += state.turn;
            // The origin is the corner of the trophy's footprint in world coordinates, the same
            // point `submit` translates to.
            trophyShow.originX = cabinet.getBlockPos().getX() + state.x[slot] - SCALE * 0.5f;
            trophyShow.originY = cabinet.getBlockPos().getY() + state.top;
            trophyShow.originZ = cabinet.getBlockPos().getZ() + state.z[slot] - SCALE * 0.5f;
            trophyShow.worldScale = SCALE;
            // Only wall shelves draw the beam.
            trophyShow.beam = state.wallShelf;
            // In looking mode the lines are cleared before the copy, so `state.text` stays empty
            // while the crosshair is on another slot.
            if (show.textMode() == PedestalBlockEntity.TextMode.LOOKING && !lookedAt(cabinet, slot)) Arrays.fill(trophyShow.lines, null);
            System.arraycopy(trophyShow.lines, 0, state.text[slot], 0, trophyShow.lines.length);
            // The text is drawn separately in front of the case, so the show itself must not draw it.
            Arrays.fill(trophyShow.lines, null);

            trophyShow.textScale = TEXT_SIZE;
            spot.set(ACROSS[slot] - 0.5f, 0f, TEXT_DEPTH - 0.5f).rotateY(state.turn * Mth.DEG_TO_RAD);
            state.textX[slot] = spot.x + 0.5f;
            state.textZ[slot] = spot.z + 0.5f;
            // The text sits `TEXT_GAP` above the top of the scaled show: shelf top + `displayTop`
            // × 0.34 + 0.2.
            state.textY[slot] = state.top + trophyShow.displayTop * SCALE + TEXT_GAP;
        }
    }

    /// The completed set's name, drawn in front of the case between the two cabinet halves; only the left half draws it.
    private static void extractSet(TrophyCabinetBlockEntity cabinet, BlockState state, State out) {
        // Reset every frame because the `State` is reused; blocks that return early never draw a
        // stale set name.
        out.showsSet = false;
        // Only the left part of a cabinet draws the name, so a pair shows it once; shelves never
        // do.
        if (!(state.getBlock() instanceof TrophyCabinetBlock) || state.getValue(TrophyCabinetBlock.PART) != TrophyCabinetBlock.Part.LEFT || cabinet.getLevel() == null)
            return;
        @Nullable TagKey<EntityType<?>> set = TrophySets.complete(cabinet.getLevel(), cabinet);
        if (set == null) return;
        BlockPos partner = TrophyCabinetBlock.partner(cabinet.getBlockPos(), state);

        out.showsSet = true;
        Arrays.fill(out.set.lines, null);
        out.set.lines[1] = TrophySets.name(set).copy().withColor(0xFFC24A);
        // A completed set always shows as legendary.
        out.set.rarity = PedestalRarities.LEGENDARY;
        PedestalRenderer.frameCard(out.set);
        out.set.textScale = TEXT_SIZE;
        Vector3f front = new Vector3f(0f, 0f, TEXT_DEPTH - 0.5f).rotateY(out.turn * Mth.DEG_TO_RAD);
        // Halfway toward the partner: with the partner one block east, x = 0.5 + 0.5 = 1.0 plus
        // the front offset, which puts the name on the shared edge.
        out.setX = 0.5f + (partner.getX() - cabinet.getBlockPos().getX()) / 2f + front.x;
        out.setZ = 0.5f + (partner.getZ() - cabinet.getBlockPos().getZ()) / 2f + front.z;
        out.setY = SET_Y;
    }

    /// Whether the crosshair is on the trophy in `slot` right now.
    private static boolean lookedAt(TrophyCabinetBlockEntity cabinet, int slot) {
        // The crosshair must hit this block, and the hit point must map to `slot`.
        return Minecraft.getInstance().hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK && hit.getBlockPos().equals(cabinet.getBlockPos())
                && TrophyDisplayBlock.slot(cabinet.getBlockState(), cabinet.getBlockPos(), hit.getLocation()) == slot;
    }

    private static Identifier trimModel(BlockState state) {
        if (state.getBlock() instanceof TrophyShelfBlock) {
            boolean left = state.getValue(TrophyShelfBlock.LEFT);
            boolean right = state.getValue(TrophyShelfBlock.RIGHT);
            // Shelf suffix from its LEFT/RIGHT neighbour flags: both gives "_both", neither gives
            // no suffix.
            return TrophyPedestalsMod.id("models/block/trophy_shelf" + (left && right ? "_both" : left ? "_left" : right ? "_right" : "") + ".json");
        }

        boolean up = state.getValue(TrophyCabinetBlock.UP), down = state.getValue(TrophyCabinetBlock.DOWN);
        // Cabinet suffix from vertical neighbours: above and below gives "_middle".
        String adjacency = up && down ? "_middle" : up ? "_up" : down ? "_down" : "";
        String part = state.getValue(TrophyCabinetBlock.PART).getSerializedName();

        return TrophyPedestalsMod.id("models/block/trophy_cabinet_" + part + adjacency + ".json");
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // The set name does not depend on either slot, so it is drawn first.
        if (state.showsSet)
            PedestalRenderer.submitTextAt(state.set, poseStack, collector, cameraState, state.setX, state.setY, state.setZ);
        if (state.trim != null && state.trimModel != null) {
            poseStack.pushPose();
            // The same turn as the block model's blockstate rotation.
            poseStack.translate(0.5, 0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(state.turn));
            poseStack.translate(-0.5, 0, -0.5);
            PedestalBody.submitTrim(state.trimModel, state.trim, poseStack, collector, state.lightCoords);
            poseStack.popPose();
        }
        for (int slot = 0; slot < 2; slot++) {
            if (!state.shown[slot]) continue;

            // Custom pedestals have `body` false and leave the trophy item to their own show.
            if (state.body[slot]) {
                poseStack.pushPose();
                // The item is centred on the footprint and lifted by half its scaled size, 0.17,
                // so it rests on the shelf.
                poseStack.translate(state.x[slot], state.top + SCALE * 0.5f, state.z[slot]);
                poseStack.mulPose(Axis.YP.rotationDegrees(state.turn));
                poseStack.scale(SCALE, SCALE, SCALE);
                state.trophies[slot].submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
                poseStack.popPose();
            }

            poseStack.pushPose();
            // Scale the pedestal show from the corner of the trophy's footprint.
            poseStack.translate(state.x[slot] - SCALE * 0.5f, state.top, state.z[slot] - SCALE * 0.5f);
            poseStack.scale(SCALE, SCALE, SCALE);
            pedestals.submit(state.shows[slot], poseStack, collector, cameraState);
            poseStack.popPose();

            PedestalRenderer.State trophyShow = state.shows[slot];
            // The lines are put back only for this call and cleared after it, so the show never
            // keeps them between frames.
            System.arraycopy(state.text[slot], 0, trophyShow.lines, 0, trophyShow.lines.length);
            // The last argument, -0.4, moves the text by `TEXT_FORWARD`, the opposite sign of the
            // value passed.
            PedestalRenderer.submitTextAt(trophyShow, poseStack, collector, cameraState, state.textX[slot], state.textY[slot], state.textZ[slot], -TEXT_FORWARD);
            Arrays.fill(trophyShow.lines, null);
        }
    }
}

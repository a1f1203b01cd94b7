/*
 * Draws what a trophy pedestal item shows as a special item model: a trophy's icon, or its mob
 * when it can be drawn. extractArgument reads either a pedestal record or a mob trophy record off
 * the stack into a Shown value, and submit draws that value each frame. submit adds the pedestal's
 * item light, then tries submitMob, and falls back to the icon item when there is no mob or it
 * fails. Spawned mobs live in a static access-ordered cache keyed by trophy record, shared by
 * every renderer. Mob types that threw once go into a static set and are never retried. Unbaked
 * decodes the "spin" flag and bakes one renderer per model, once init has registered its codec.
 */
package net.lannetra.trophypedestals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.lannetra.coolcatcore.api.client.registry.SpecialModelRendererRegistry;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.lannetra.trophypedestals.pedestal.MobLooks;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Special item model that draws a trophy's icon, or its mob when it can be drawn, above the
 * pedestal - either still, or spinning and bobbing.
 */
public final class TrophyIconRenderer implements SpecialModelRenderer<TrophyIconRenderer.Shown> {
    public static final Identifier TYPE = TrophyPedestalsMod.id("trophy_icon");
    private static final float ICON_Y = 1.35f;
    private static final float ICON_SCALE = 0.95f;
    /**
     * Packed light used for both the icon and the mob in place of the lightCoords passed to
     * submit, so the trophy ignores its surroundings' light.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /** One full spin every 9 seconds. */
    private static final long SPIN_MILLIS = 9_000;
    /** Height of the idle bob. */
    private static final float BOB = 0.05f;
    /**
     * Milliseconds are divided by this before the sine, so one full bob cycle takes 2π × 600,
     * about 3770 ms.
     */
    private static final double BOB_MILLIS = 600.0;

    /**
     * Reused per renderer instance: every icon draw overwrites it through updateForTopItem before
     * submitting it.
     */
    private final ItemStackRenderState icon = new ItemStackRenderState();
    /** Spawned trophy mobs, the least recently drawn evicted past {@link #MAX_MOBS}. */
    private static final Map<MobTrophyRecord, Entity> MOBS =
            new LinkedHashMap<>(16, 0.75f, true) {
                // The map is built with access order, so each get moves its entry to the end and
                // the eldest entry is the one drawn longest ago.
                @Override
                protected boolean removeEldestEntry(Map.Entry<MobTrophyRecord, Entity> eldest) {
                    // Checked after every put: with MAX_MOBS at 512, caching a 513th distinct
                    // trophy evicts the least recently drawn mob.
                    return size() > MAX_MOBS;
                }
            };
    /** Mob types that failed to draw once; their trophies show the icon from then on. */
    private static final Set<EntityType<?>> UNDRAWABLE = ConcurrentHashMap.newKeySet();
    private static final int MAX_MOBS = 512;
    /** Facing of a still mob in a slot. */
    private static final float MOB_SLOT_YAW = 180f;
    /**
     * Set from the model's "spin" field. It switches both the icon and the mob between an animated
     * pose and a fixed slot pose.
     */
    private final boolean spin;

    private TrophyIconRenderer(boolean spin) {
        this.spin = spin;
    }

    /**
     * Equality compares the icon's content through ItemStack.matches, and the hash is built from
     * its item and components, so two Shown values built from like stacks compare and hash alike.
     * The mob field stays null for pedestal records.
     */
    public record Shown(ItemStack icon, @Nullable Identifier rarity, @Nullable MobTrophyRecord mob) {
        @Override
        public boolean equals(Object other) {
            return other instanceof Shown shown && ItemStack.matches(icon, shown.icon) && Objects.equals(rarity, shown.rarity) && Objects.equals(mob, shown.mob);
        }

        @Override
        public int hashCode() {
            return Objects.hash(ItemStack.hashItemAndComponents(icon), rarity, mob);
        }
    }

    /**
     * Registers Unbaked's codec under TYPE, so model files that name this type decode into an
     * Unbaked.
     */
    public static void init() {
        SpecialModelRendererRegistry.register(TYPE, Unbaked.MAP_CODEC);
    }

    @Override
    @Nullable
    public Shown extractArgument(ItemStack stack) {
        // A pedestal record wins over a mob trophy: a stack carrying both shows the pedestal's
        // icon and never a mob.
        PedestalRecord record = stack.get(Pedestals.RECORD.get());
        if (record != null) return new Shown(TrophyKinds.icon(record, true), record.rarity(), null);
        MobTrophyRecord mob = stack.get(Pedestals.MOB_TROPHY.get());
        // A stack with neither component yields null, and submit then draws nothing at all.
        return mob == null ? null : new Shown(mob.icon(), mob.rarity(), mob);
    }

    @Override
    public void submit(@Nullable Shown artifact, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        // Returns before the light is added, so an empty icon leaves no glow either.
        if (artifact == null || artifact.icon().isEmpty()) return;
        ItemStack stack = artifact.icon();
        // The light goes in before the mob or icon is chosen, so both paths get it. Its time
        // argument is in ticks (milliseconds / 50, i.e. 20 per second), held at 0 when still.
        PedestalRenderer.submitItemLight(poseStack, collector, artifact.rarity(), spin ? Util.getMillis() / 50.0f : SLOT_TIME, spin, ICON_Y);
        Minecraft minecraft = Minecraft.getInstance();
        // A drawable mob takes the icon's place.
        if (artifact.mob() != null && submitMob(artifact.mob(), poseStack, collector)) {
            return;
        }

        // GROUND display context with seed 0; the level may be null here, since only submitMob
        // checks it.
        minecraft.getItemModelResolver().updateForTopItem(icon, stack, ItemDisplayContext.GROUND, minecraft.level, null, 0);

        poseStack.pushPose();
        poseStack.translate(0.5f, ICON_Y, 0.5f);
        if (spin) {
            long now = Util.getMillis();
            poseStack.translate(0.0f, (float) Math.sin(now / BOB_MILLIS) * BOB, 0.0f);
            // Spin angle is the phase within SPIN_MILLIS scaled to degrees. For example, now %
            // 9000 = 4500 gives a 180° turn.
            poseStack.mulPose(Axis.YP.rotationDegrees((now % SPIN_MILLIS) * 360.0f / SPIN_MILLIS));
        } else {
            // The still pose turns −45° about Y and then tips 30° about X. The order matters,
            // because the tilt happens in the already-turned frame.
            poseStack.mulPose(Axis.YP.rotationDegrees(-45.0f));
            poseStack.mulPose(Axis.XP.rotationDegrees(30.0f));
        }
        poseStack.scale(ICON_SCALE, ICON_SCALE, ICON_SCALE);
        // This comes after the scale, so the drop is scaled too: −0.15 × 0.95 ≈ −0.14 block.
        poseStack.translate(0.0f, -0.15f, 0.0f);
        icon.submit(poseStack, collector, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, outlineColor);
        poseStack.popPose();
    }

    /** Draws the trophy's mob; false when it can't be drawn and the icon should show instead. */
    private boolean submitMob(MobTrophyRecord trophy, PoseStack poseStack, SubmitNodeCollector collector) {
        Minecraft minecraft = Minecraft.getInstance();
        EntityType<?> type = trophy.type();
        // Undrawable trophies fall through to their icon.
        if (minecraft.level == null || type == null || UNDRAWABLE.contains(type)) return false;
        boolean pushed = false;
        try {
            Entity mob = MOBS.get(trophy);
            // A cached mob is rebuilt when it belongs to another level, for example after changing
            // dimension, so a stale entity is never drawn.
            if (mob == null || mob.level() != minecraft.level) {
                mob = type.create(minecraft.level, EntitySpawnReason.LOAD);
                // A type that can't create an entity returns false without joining UNDRAWABLE, so
                // it is tried again on the next draw.
                if (mob == null) return false;
                DrawnMobs.numbered(mob);
                MobLooks.apply(mob, trophy.look(), minecraft.level.registryAccess());
                // The put may evict the eldest cached mob, as removeEldestEntry allows.
                MOBS.put(trophy, mob);
            }
            long now = Util.getMillis();
            // Partial tick 0: the state is rebuilt every draw from the cached entity, which is
            // never ticked here.
            EntityRenderState render = minecraft.getEntityRenderDispatcher().extractEntity(mob, 0.0f);
            render.lightCoords = FULL_BRIGHT;
            // Shadow and name tag are stripped so only the bare model shows above the pedestal.
            render.shadowRadius = 0.0f;
            render.shadowPieces.clear();
            render.nameTag = null;
            // Animate the render state's clock; a still trophy keeps its pose frozen.
            render.ageInTicks = spin ? now / 50.0f : SLOT_TIME;
            PedestalRenderer.idle(render, render.ageInTicks);
            // Spinning trophies fit the block; still ones are framed for the slot.
            float scale = spin ? PedestalRenderer.fitScale(mob) : PedestalRenderer.slotScale(mob);
            poseStack.pushPose();
            pushed = true;
            poseStack.translate(0.5f, PedestalRenderer.mobFloor(), 0.5f);
            if (spin) {
                long phase = now % SPIN_MILLIS;
                poseStack.translate(0.0f, (float) Math.sin(now / BOB_MILLIS) * BOB, 0.0f);
                // Uses the same phase formula as the icon, so a spinning mob and a spinning icon
                // turn at the same rate.
                poseStack.mulPose(Axis.YP.rotationDegrees(phase * 360.0f / SPIN_MILLIS));
            } else poseStack.mulPose(Axis.YP.rotationDegrees(MOB_SLOT_YAW + PedestalRenderer.modelTurn(render)));
            poseStack.scale(scale, scale, scale);
            // Applied after the scale, so lift and sink are in the mob's unscaled units.
            poseStack.translate(0.0f, PedestalRenderer.lift(mob) - PedestalRenderer.sink(render), 0.0f);
            minecraft.getEntityRenderDispatcher().submit(render, CAMERA, 0.0, 0.0, 0.0, poseStack, collector);
            poseStack.popPose();
            return true;
        } catch (RuntimeException | LinkageError e) {
            if (pushed) poseStack.popPose();
            // A mob that fails to draw is remembered, and its icon shows instead.
            UNDRAWABLE.add(type);
            // The broken entity leaves the cache so nothing keeps a reference to it.
            MOBS.remove(trophy);
            TrophyPedestalsMod.LOGGER.warn("Can't draw {} on a trophy pedestal item; its icon shows instead",
                    trophy.entity(), e);
            return false;
        }
    }

    /**
     * One shared default camera state; the mob is placed entirely by the pose stack, with the
     * dispatcher offsets at 0.
     */
    private static final CameraRenderState CAMERA = new CameraRenderState();
    private static final float SLOT_TIME = 0.0f;

    /** The model always spans one block. */
    public void getExtents(Consumer<Vector3fc> output) {
        output.accept(new Vector3f(0.0f, 0.0f, 0.0f));
        output.accept(new Vector3f(1.0f, 1.0f, 1.0f));
    }

    public record Unbaked(boolean spin) implements SpecialModelRenderer.Unbaked<Shown> {
        /**
         * "spin" is optional and defaults to false, so a model file without it gives the still
         * slot pose.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("spin", false).forGetter(Unbaked::spin)
        ).apply(instance, Unbaked::new));

        @Override
        public SpecialModelRenderer<Shown> bake(SpecialModelRenderer.BakingContext context) {
            // Each bake makes a new instance with its own icon state, while MOBS and UNDRAWABLE
            // stay shared across all of them.
            return new TrophyIconRenderer(spin);
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}

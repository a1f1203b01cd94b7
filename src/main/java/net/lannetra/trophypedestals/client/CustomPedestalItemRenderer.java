/*
 * Item renderer that draws the pedestal body for the material id stored on the stack. init
 * registers the codec under TYPE so item models can name this renderer. Baking always hands back
 * one shared stateless instance. Each frame, extractArgument reads the material component and
 * submit passes it unchanged to PedestalBody.
 */
package net.lannetra.trophypedestals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.lannetra.coolcatcore.api.client.registry.SpecialModelRendererRegistry;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Item renderer that draws the pedestal body for the stack's pedestal material. */
public final class CustomPedestalItemRenderer implements SpecialModelRenderer<Identifier> {
    public static final Identifier TYPE = TrophyPedestalsMod.id("custom_pedestal");

    /**
     * One instance is enough because the renderer has no fields and needs no per-model settings.
     */
    private static final CustomPedestalItemRenderer INSTANCE = new CustomPedestalItemRenderer();

    private CustomPedestalItemRenderer() {}

    public static void init() {
        SpecialModelRendererRegistry.register(TYPE, Unbaked.MAP_CODEC);
    }

    @Override
    public @Nullable Identifier extractArgument(ItemStack stack) {
        // Returns null when the stack has no pedestal material component, and that null still
        // reaches PedestalBody.submit.
        return stack.get(Pedestals.PEDESTAL_MATERIAL.get());
    }

    @Override
    public void submit(@Nullable Identifier argument, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        PedestalBody.submit(argument, poseStack, submitNodeCollector, lightCoords);
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // The two corners bound a one-block cube from 0 to 1 on every axis.
        output.accept(new Vector3f(0, 0, 0));
        output.accept(new Vector3f(1, 1, 1));
    }

    public record Unbaked() implements SpecialModelRenderer.Unbaked<Identifier> {
        /**
         * A unit codec takes no fields, so every decode yields an equal empty Unbaked.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public SpecialModelRenderer<Identifier> bake(BakingContext bakingContext) {
            return INSTANCE;
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}

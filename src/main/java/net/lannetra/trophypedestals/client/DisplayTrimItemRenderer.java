/*
 * Item renderer that draws a trim model in the trim material read from the stack. Each item model
 * decodes its own Unbaked with a "model" id, and baking builds a renderer that holds that id. At
 * draw time the stack's trim material is the argument, and PedestalBody.submitTrim combines it
 * with the model id. When a stack has no trim material, nothing is drawn.
 */
package net.lannetra.trophypedestals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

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

/** Item renderer that draws a trim model in the stack's trim material, if it has one. */
public final class DisplayTrimItemRenderer implements SpecialModelRenderer<Identifier> {
    public static final Identifier TYPE = TrophyPedestalsMod.id("display_trim");

    /**
     * Comes from the "model" field of the item model definition and stays fixed after baking.
     */
    private final Identifier model;

    private DisplayTrimItemRenderer(Identifier model) {
        this.model = model;
    }

    public static void init() {
        SpecialModelRendererRegistry.register(TYPE, Unbaked.MAP_CODEC);
    }

    @Override
    public @Nullable Identifier extractArgument(ItemStack stack) {
        return stack.get(Pedestals.TRIM_MATERIAL.get());
    }

    @Override
    public void submit(@Nullable Identifier argument, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        // A missing trim component gives a null argument, and this check skips drawing completely
        // in that case.
        if (argument != null) {
            PedestalBody.submitTrim(model, argument, poseStack, submitNodeCollector, lightCoords);
        }
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        output.accept(new Vector3f(0, 0, 0));
        output.accept(new Vector3f(1, 1, 1));
    }

    public record Unbaked(Identifier model) implements SpecialModelRenderer.Unbaked<Identifier> {
        /**
         * "model" is a required field, so a definition that lacks it fails to decode.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(Identifier.CODEC.fieldOf("model").forGetter(Unbaked::model)).apply(inst, Unbaked::new));

        @Override
        public SpecialModelRenderer<Identifier> bake(BakingContext bakingContext) {
            // A fresh instance is built on each bake because each definition can name a different
            // model.
            return new DisplayTrimItemRenderer(model);
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}

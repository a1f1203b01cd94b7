// Stand-in for Minecraft's OrderedSubmitNodeCollector (net.minecraft.client.renderer): submit calls at one draw order; they draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

/**
 * Submits here are empty and queue nothing, unlike Minecraft, which records them.
 */
public interface OrderedSubmitNodeCollector {
    default void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer) {
    }

    default void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
    }
}

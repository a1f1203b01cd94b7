// Stand-in for Minecraft's GuiGraphicsExtractor (net.minecraft.client.gui): the GUI drawing surface. Every draw call
// does nothing; only the 2D pose stack is real.
package net.minecraft.client.gui;

import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/**
 * Every fill, sprite, item, text, tooltip and scissor call has an empty body here, so nothing
 * reaches the frame; Minecraft's class records each one for rendering.
 */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void text(Font font, Component text, int x, int y, int color) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int mouseX, int mouseY) {
    }

    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    /**
     * No scissor stack is kept, so a disable without a matching enable passes silently, where
     * Minecraft's scissor stack throws on underflow.
     */
    public void disableScissor() {
    }

    public void nextStratum() {
    }
}

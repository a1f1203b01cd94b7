// Stand-in for Minecraft's ItemStackRenderState (net.minecraft.client.renderer.item): the stack resolved for drawing and its model extents.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3fc;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    /** Corners of the model, in the model's own units; empty for an empty stack. */
    final List<Vector3fc> extents = new ArrayList<>();

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void visitExtents(Consumer<Vector3fc> output) {
        extents.forEach(output);
    }

    /** The box around the model's extents; a zero box at the origin when there are none. */
    public AABB getModelBoundingBox() {
        if (extents.isEmpty()) {
            return new AABB(0, 0, 0, 0, 0, 0);
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (Vector3fc point : extents) {
            minX = Math.min(minX, point.x());
            minY = Math.min(minY, point.y());
            minZ = Math.min(minZ, point.z());
            maxX = Math.max(maxX, point.x());
            maxY = Math.max(maxY, point.y());
            maxZ = Math.max(maxZ, point.z());
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Draws the item; the stand-in draws nothing. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
    }
}

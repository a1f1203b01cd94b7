// Stand-in for Minecraft's SubmitNodeCollector (net.minecraft.client.renderer): where renderers submit geometry; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    /** The same collector at another draw order. */
    default OrderedSubmitNodeCollector order(int order) {
        return this;
    }

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}

// Stand-in for Minecraft's ArmedModel (net.minecraft.client.model): a model that can move a pose into one of its hands.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel<S extends ArmedEntityRenderState> {
    void translateToHand(S state, HumanoidArm arm, PoseStack poseStack);
}

// Stand-in for Minecraft's WitherRenderState (net.minecraft.client.renderer.entity.state): the wither's state.
package net.minecraft.client.renderer.entity.state;

public class WitherRenderState extends LivingEntityRenderState {
}

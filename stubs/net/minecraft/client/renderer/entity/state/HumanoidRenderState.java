// Stand-in for Minecraft's HumanoidRenderState (net.minecraft.client.renderer.entity.state): the humanoid pose flags.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends ArmedEntityRenderState {
    public boolean isCrouching;
    public boolean isVisuallySwimming;
    public float swimAmount;
    public boolean isFallFlying;
}

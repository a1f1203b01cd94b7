// Stand-in for Minecraft's SquidRenderState (net.minecraft.client.renderer.entity.state): a squid's body angles.
package net.minecraft.client.renderer.entity.state;

public class SquidRenderState extends LivingEntityRenderState {
    public float xBodyRot;
    public float zBodyRot;
}

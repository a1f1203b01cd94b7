// Stand-in for Minecraft's AvatarRenderState (net.minecraft.client.renderer.entity.state): a player-shaped figure's state.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
    public float fallFlyingTimeInTicks;
}

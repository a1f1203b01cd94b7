// Stand-in for Minecraft's EnderDragonRenderState (net.minecraft.client.renderer.entity.state): the dragon's wing flap time.
package net.minecraft.client.renderer.entity.state;

public class EnderDragonRenderState extends EntityRenderState {
    public float flapTime;
}

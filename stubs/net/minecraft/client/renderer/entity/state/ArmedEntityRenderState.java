// Stand-in for Minecraft's ArmedEntityRenderState (net.minecraft.client.renderer.entity.state): a living state with items in hand and a swing.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public float attackTime;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
}

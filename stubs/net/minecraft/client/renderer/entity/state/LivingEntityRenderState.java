// Stand-in for Minecraft's LivingEntityRenderState (net.minecraft.client.renderer.entity.state): a living entity's extracted state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;

import org.jetbrains.annotations.Nullable;

/**
 * Holds far fewer fields than Minecraft's living state.
 */
public class LivingEntityRenderState extends EntityRenderState {
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean isBaby;
    public Pose pose = Pose.STANDING;
    public @Nullable Direction bedOrientation;
}

// Stand-in for Minecraft's ArmorStand (net.minecraft.world.entity.decoration): a stand whose head, body, arms and
// legs take set rotations.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Rotations;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    /**
     * The poses stay null until set and are never saved here, while Minecraft starts each part at
     * a default pose and saves the poses with the stand.
     */
    private Rotations headPose;
    private Rotations bodyPose;
    private Rotations leftArmPose;
    private Rotations rightArmPose;
    private Rotations leftLegPose;
    private Rotations rightLegPose;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public void setHeadPose(Rotations pose) {
        headPose = pose;
    }

    public void setBodyPose(Rotations pose) {
        bodyPose = pose;
    }

    public void setLeftArmPose(Rotations pose) {
        leftArmPose = pose;
    }

    public void setRightArmPose(Rotations pose) {
        rightArmPose = pose;
    }

    public void setLeftLegPose(Rotations pose) {
        leftLegPose = pose;
    }

    public void setRightLegPose(Rotations pose) {
        rightLegPose = pose;
    }
}

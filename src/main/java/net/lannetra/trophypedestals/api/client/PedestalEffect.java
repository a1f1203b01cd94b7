package net.lannetra.trophypedestals.api.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lannetra.trophypedestals.api.PedestalRarity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Extra rendering and particles for a pedestal, tied to one {@link PedestalRarity} and
 * registered by the rarity's id in {@link PedestalEffects}.
 */
public interface PedestalEffect {
    /** Submits geometry for the pedestal. */
    default void submit(PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera, PedestalRarity rarity, float time) {}

    /** Client-side tick hook, e.g. for particles. */
    default void tick(Level level, BlockPos pos, PedestalRarity rarity) {}
}

// Stand-in for Minecraft's LivingEntityRenderer (net.minecraft.client.renderer.entity): a renderer with a model, filling the living fields of its state.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

/**
 * Only isBaby is filled; Minecraft also extracts pose, head rotations and walk animation.
 */
public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected final M model;

    public LivingEntityRenderer(Supplier<S> states, M model) {
        super(states);
        this.model = model;
    }

    public M getModel() {
        return model;
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.isBaby = entity.isBaby();
    }
}

// Stand-in for Minecraft's EntityRenderer (net.minecraft.client.renderer.entity): makes and fills an entity's render state.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Fills just age and shadow radius; Minecraft's also fills position and light.
 */
public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    private final Supplier<S> states;

    public EntityRenderer(Supplier<S> states) {
        this.states = states;
    }

    public S createRenderState() {
        return states.get();
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.ageInTicks = entity.tickCount + partialTick;
        state.shadowRadius = entity.getBbWidth() * 0.5F;
    }
}

// Stand-in for Minecraft's EntityRenderDispatcher (net.minecraft.client.renderer.entity): a renderer per entity type and state extraction;
// no vanilla models exist here, so living entities get a model with an empty root part, and submitting draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renderers are made on first request and cached per entity type, each living one with an empty
 * model, and submit draws nothing, unlike Minecraft, whose renderers come from registered
 * providers and whose submit queues the entity to draw.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new ConcurrentHashMap<>();

    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        return renderers.computeIfAbsent(entity.getType(), type -> create(entity));
    }

    @SuppressWarnings("unchecked")
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderer<Entity, EntityRenderState> renderer = (EntityRenderer<Entity, EntityRenderState>) getRenderer(entity);
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        return state;
    }

    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                       PoseStack poseStack, SubmitNodeCollector collector) {
    }

    private static EntityRenderer<?, ?> create(Entity entity) {
        if (entity instanceof Avatar) {
            return new LivingEntityRenderer<LivingEntity, AvatarRenderState, EntityModel<AvatarRenderState>>(
                    AvatarRenderState::new, new EntityModel<>(emptyRoot()));
        }
        if (entity instanceof LivingEntity) {
            return new LivingEntityRenderer<LivingEntity, LivingEntityRenderState, EntityModel<LivingEntityRenderState>>(
                    LivingEntityRenderState::new, new EntityModel<>(emptyRoot()));
        }
        return new EntityRenderer<Entity, EntityRenderState>(EntityRenderState::new);
    }

    private static ModelPart emptyRoot() {
        return new ModelPart(List.of(), Map.of());
    }
}

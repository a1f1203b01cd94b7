// Stand-in for Minecraft's EntityModel (net.minecraft.client.model): a model posed from an entity render state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class EntityModel<S extends EntityRenderState> extends Model<S> {
    public EntityModel(ModelPart root) {
        super(root);
    }
}

// Stand-in for Minecraft's Model (net.minecraft.client.model): a root part posed from a render state.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class Model<S> {
    protected final ModelPart root;

    public Model(ModelPart root) {
        this.root = root;
    }

    public final ModelPart root() {
        return root;
    }

    public final List<ModelPart> allParts() {
        return root.getAllParts();
    }

    /** Poses the parts from the state; the plain model only goes back to its rest pose. */
    public void setupAnim(S state) {
        allParts().forEach(ModelPart::resetPose);
    }
}

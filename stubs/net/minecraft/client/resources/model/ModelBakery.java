// Stand-in for Minecraft's ModelBakery (net.minecraft.client.resources.model): the ten block-breaking crack render types.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public final class ModelBakery {
    public static final List<RenderType> DESTROY_TYPES = IntStream.range(0, 10)
            .mapToObj(stage -> new RenderType("crumbling", Identifier.withDefaultNamespace("textures/block/destroy_stage_" + stage + ".png")))
            .toList();

    private ModelBakery() {
    }
}

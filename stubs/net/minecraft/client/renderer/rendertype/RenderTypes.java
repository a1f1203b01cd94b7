// Stand-in for Minecraft's RenderTypes (net.minecraft.client.renderer.rendertype): builds the render types by name.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Types are bare name-and-texture records without a pipeline, unlike Minecraft's configured render
 * types.
 */
public final class RenderTypes {
    private static final RenderType DRAGON_RAYS = new RenderType("dragon_rays", null);

    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }

    public static RenderType text(Identifier texture) {
        return new RenderType("text", texture);
    }

    public static RenderType dragonRays() {
        return DRAGON_RAYS;
    }
}

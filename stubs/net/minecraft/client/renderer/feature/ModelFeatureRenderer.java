// Stand-in for Minecraft's ModelFeatureRenderer (net.minecraft.client.renderer.feature): only its crumbling overlay record.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** A block's breaking progress, stage 0 to 9. */
    public record CrumblingOverlay(int progress) {
    }
}

// Stand-in for coolcatcanvas's VfxMaterial (net.lannetra.coolcatcanvas.api.client.vfx): a texture with a blend mode, softness and smoothing flag.
package net.lannetra.coolcatcanvas.api.client.vfx;

import net.minecraft.resources.Identifier;

public record VfxMaterial(Identifier texture, VfxBlend blend, float softness, boolean smoothing) {
    /** The library's soft round glow texture. */
    public static final Identifier GLOW = Identifier.fromNamespaceAndPath("coolcatcanvas", "textures/vfx/glow.png");

    public VfxMaterial(Identifier texture, VfxBlend blend, float softness) {
        this(texture, blend, softness, true);
    }

    /** An additive, glowing material over the texture. */
    public static VfxMaterial luminous(Identifier texture) {
        return new VfxMaterial(texture, VfxBlend.ADDITIVE, 0.0F);
    }

    public VfxMaterial withSmoothing(boolean smoothing) {
        return new VfxMaterial(texture, blend, softness, smoothing);
    }
}

// Stand-in for coolcatcanvas's VfxBlend (net.lannetra.coolcatcanvas.api.client.vfx): how a VFX material blends.
package net.lannetra.coolcatcanvas.api.client.vfx;

public enum VfxBlend {
    ADDITIVE,
    ALPHA
}

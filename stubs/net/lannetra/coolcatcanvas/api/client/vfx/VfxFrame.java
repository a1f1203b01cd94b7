// Stand-in for coolcatcanvas's VfxFrame (net.lannetra.coolcatcanvas.api.client.vfx): one frame of a world VFX pass.
package net.lannetra.coolcatcanvas.api.client.vfx;

public interface VfxFrame {
    VfxDraw draw(VfxMaterial material);
}

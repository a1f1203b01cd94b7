// Stand-in for coolcatcanvas's VfxDraw (net.lannetra.coolcatcanvas.api.client.vfx): the shapes drawn with one material in a VFX pass.
package net.lannetra.coolcatcanvas.api.client.vfx;

import net.minecraft.world.phys.Vec3;

public interface VfxDraw {
    /** A quad through four world corners, textured with the u0..u1, v0..v1 crop. */
    void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, float u0, float v0, float u1, float v1, int argb);

    /** A horizontal disc at a world position, turned by the roll. */
    void flat(float x, float y, float z, float radius, float roll, int argb);

    /** A camera-facing square at a world position, turned by the roll. */
    void billboard(float x, float y, float z, float half, float roll, int argb);
}

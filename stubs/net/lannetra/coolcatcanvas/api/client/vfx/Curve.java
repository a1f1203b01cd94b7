// Stand-in for coolcatcanvas's Curve (net.lannetra.coolcatcanvas.api.client.vfx): values spaced evenly over a particle's life.
package net.lannetra.coolcatcanvas.api.client.vfx;

public record Curve(float[] points) {
    /** Full at birth, gone at death. */
    public static final Curve FADE = of(1.0F, 0.0F);

    public static Curve of(float... points) {
        if (points.length == 0) {
            throw new IllegalArgumentException("A curve needs at least one point");
        }
        return new Curve(points.clone());
    }

    public static Curve constant(float value) {
        return of(value);
    }
}

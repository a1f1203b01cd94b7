// Stand-in for coolcatcanvas's ParticleSpec (net.lannetra.coolcatcanvas.api.client.vfx): how one kind of world particle looks and moves, built for real.
package net.lannetra.coolcatcanvas.api.client.vfx;

public record ParticleSpec(VfxMaterial material, int minLifetime, int maxLifetime, Curve size, Curve opacity,
                           int startColor, int endColor, float drag) {
    public static Builder builder(VfxMaterial material) {
        return new Builder(material);
    }

    public static final class Builder {
        private final VfxMaterial material;
        private int minLifetime = 20;
        private int maxLifetime = 20;
        private Curve size = Curve.constant(0.1F);
        private Curve opacity = Curve.constant(1.0F);
        private int startColor = 0xFFFFFF;
        private int endColor = 0xFFFFFF;
        private float drag = 1.0F;

        private Builder(VfxMaterial material) {
            this.material = material;
        }

        public Builder lifetime(int ticks) {
            return lifetime(ticks, ticks);
        }

        public Builder lifetime(int min, int max) {
            this.minLifetime = min;
            this.maxLifetime = max;
            return this;
        }

        public Builder size(Curve size) {
            this.size = size;
            return this;
        }

        public Builder opacity(Curve opacity) {
            this.opacity = opacity;
            return this;
        }

        public Builder color(int rgb) {
            return color(rgb, rgb);
        }

        public Builder color(int start, int end) {
            this.startColor = start;
            this.endColor = end;
            return this;
        }

        public Builder drag(float drag) {
            this.drag = drag;
            return this;
        }

        public ParticleSpec build() {
            return new ParticleSpec(material, minLifetime, maxLifetime, size, opacity, startColor, endColor, drag);
        }
    }
}

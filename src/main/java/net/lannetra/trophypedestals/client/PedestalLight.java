/*
 * Buffers a pedestal's glow geometry into growable static float arrays during the frame and draws
 * it all when the world VFX pass registered by init calls render, which then empties the buffers
 * for the next frame. Three buffers share one packed layout style: fade quads, lens discs and
 * flares, each record storing its ARGB colour as raw float bits so it survives the float array
 * exactly. Callers get a Glow from one of three factories: an additive target that writes vertices
 * at once, a single shared world target that anchors and scales geometry into the buffers, and an
 * item target that subdivides quads with a fixed UV. Flares can only be drawn after init has set
 * their material.
 */
package net.lannetra.trophypedestals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import net.lannetra.coolcatcanvas.api.client.vfx.VfxBlend;
import net.lannetra.coolcatcanvas.api.client.vfx.VfxDraw;
import net.lannetra.coolcatcanvas.api.client.vfx.VfxFrame;
import net.lannetra.coolcatcanvas.api.client.vfx.VfxMaterial;
import net.lannetra.coolcatcanvas.api.client.vfx.WorldVfx;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * A pedestal's glow: corner-faded quads, lens discs and flares buffered during the frame and drawn
 * in one world VFX pass, plus direct-to-buffer variants for additive and item rendering.
 */
public final class PedestalLight {
    private PedestalLight() {
    }

    /**
     * Additive material over the corner fade texture; every buffered quad is drawn with it, so
     * overlapping corner quads add their light together.
     */
    private static final VfxMaterial FADE =
            new VfxMaterial(TrophyPedestalsMod.id("textures/misc/corner_fade.png"), VfxBlend.ADDITIVE, 0.0F);

    /** Side length of the corner fade texture, in texels. */
    private static final int FADE_SIZE = 64;

    private static final VfxMaterial LENS =
            new VfxMaterial(VfxMaterial.GLOW, VfxBlend.ADDITIVE, 0.0F);

    /** The quad buffer's floats per quad: four corners of xyz, the packed ARGB colour, and the u0/u1/v0/v1 crop. */
    private static final int QUAD = 17;

    /** Upper bound on buffered quads per frame; further quads are dropped. */
    private static final int MAX_QUADS = 65_536;

    /**
     * Packed quad records of QUAD floats each, starting with room for 1024 and doubling when full;
     * quadCount is the number of records in use.
     */
    private static float[] quads = new float[QUAD * 1024];
    private static int quadCount;

    /**
     * Lens records of five floats: world centre x, y, z, radius, then the colour bits.
     */
    private static float[] lenses = new float[5 * 64];
    private static int lensCount;

    /**
     * Flare records of six floats: world x, y, z, half size, roll, then the colour bits.
     */
    private static float[] flares = new float[6 * 64];
    private static int flareCount;

    /**
     * Set by init; render draws every buffered flare with this material.
     */
    private static VfxMaterial flareMaterial;

    /** Registers the world pass and sets the texture flares are drawn with. */
    public static void init(Identifier flareTexture) {
        flareMaterial = new VfxMaterial(flareTexture, VfxBlend.ALPHA, 0.0F);
        WorldVfx.register(TrophyPedestalsMod.id("pedestal_light"), PedestalLight::render);
    }

    /**
     * Each buffer is drawn under its own material in the order fade quads, lenses, flares, reading
     * colours back with floatToRawIntBits so the exact bits stored by intBitsToFloat are
     * recovered.
     */
    private static void render(VfxFrame frame) {
        if (quadCount > 0) {
            VfxDraw draw = frame.draw(FADE);
            for (int i = 0; i < quadCount; i++) {
                int at = i * QUAD;
                // The crop is passed as u0, v0, u1, v1, reordered from the stored u0, u1, v0, v1
                // layout.
                draw.quad(
                        new Vec3(quads[at], quads[at + 1], quads[at + 2]),
                        new Vec3(quads[at + 3], quads[at + 4], quads[at + 5]),
                        new Vec3(quads[at + 6], quads[at + 7], quads[at + 8]),
                        new Vec3(quads[at + 9], quads[at + 10], quads[at + 11]),
                        quads[at + 13], quads[at + 15],
                        quads[at + 14], quads[at + 16],
                        Float.floatToRawIntBits(quads[at + 12])
                );
            }
        }
        if (lensCount > 0) {
            VfxDraw draw = frame.draw(LENS);
            for (int i = 0; i < lensCount; i++) {
                int at = i * 5;
                draw.flat(lenses[at], lenses[at + 1], lenses[at + 2], lenses[at + 3], 0.0F, Float.floatToRawIntBits(lenses[at + 4]));
            }
        }
        if (flareCount > 0) {
            VfxDraw draw = frame.draw(flareMaterial);
            for (int i = 0; i < flareCount; i++) {
                int at = i * 6;
                draw.billboard(flares[at], flares[at + 1], flares[at + 2], flares[at + 3], flares[at + 4], Float.floatToRawIntBits(flares[at + 5]));
            }
        }
        // Only the counts are reset; the arrays keep their grown capacity, so later frames reuse
        // them without reallocating.
        flareCount = lensCount = quadCount = 0;
    }

    /** Queues a camera-facing flare at a world position for this frame's pass. */
    static void flare(double x, double y, double z, float half, float roll, int argb) {
        // A fully transparent flare would add nothing, so it is never buffered.
        if (ARGB.alpha(argb) == 0) {
            return;
        }
        // Grows by doubling once the next record would not fit: 64 flares fill 384 floats, so the
        // 65th needs 390 and the array becomes 768.
        if ((flareCount + 1) * 6 > flares.length) {
            flares = Arrays.copyOf(flares, flares.length * 2);
        }
        int at = flareCount++ * 6;
        flares[at] = (float) x;
        flares[at + 1] = (float) y;
        flares[at + 2] = (float) z;
        flares[at + 3] = half;
        flares[at + 4] = roll;
        flares[at + 5] = Float.intBitsToFloat(argb);
    }

    /** A target the glow's quads and lenses are drawn into. */
    interface Glow {
        /**
         * Corners a, b, c, d go around the quad in order, and the colours a, b, c, d belong to the
         * matching corners.
         */
        void quad(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz, int a, int b, int c, int d);

        /** A disc at height {@code y}, fanned out from the centre in {@code segments} slices. */
        void lens(float y, float radius, int color, int segments);
    }

    /**
     * Chooses how finely ItemSheet splits each quad; the other targets ignore it.
     */
    enum Detail {
        /** No subdivision: one piece per quad. */
        WHOLE(Float.MAX_VALUE),

        /**
         * A side of length 1 is split into ceil(1 / 0.06) = 17 pieces.
         */
        NORMAL(0.06F),

        /**
         * A side of length 1 would need 34 pieces, but cuts clamps that to 24.
         */
        FINE(0.03F);

        /** Quads are split into pieces no longer than this along each side, in model units. */
        private final float pieceSize;

        Detail(float pieceSize) {
            this.pieceSize = pieceSize;
        }
    }

    /** Draws straight into the given buffer with vertex colours only. */
    static Glow additive(VertexConsumer consumer, PoseStack.Pose pose) {
        return new Additive(consumer, pose);
    }

    /** Buffers into the world pass, anchored at the given block. */
    static Glow world(BlockPos stand) {
        // The block's minimum corner becomes the origin, so model coordinates 0..1 span the block.
        return world(stand.getX(), stand.getY(), stand.getZ(), 1.0F);
    }

    /** Buffers into the world pass at an arbitrary origin and scale. The returned instance is shared. */
    static Glow world(double x, double y, double z, float scale) {
        // Overwrites the anchor of the single WORLD instance, so any Glow obtained earlier from
        // world() now draws at this new origin and scale too.
        WORLD.x = (float) x;
        WORLD.y = (float) y;
        WORLD.z = (float) z;
        WORLD.scale = scale;
        return WORLD;
    }

    /** Draws into an item buffer, sampling the centre of the given white sprite. */
    static Glow itemSheet(VertexConsumer consumer, PoseStack.Pose pose, TextureAtlasSprite white, Detail detail) {
        // Both U and V are the sprite's midpoints, so every vertex samples the same texel.
        return new ItemSheet(consumer, pose, (white.getU0() + white.getU1()) / 2.0F, (white.getV0() + white.getV1()) / 2.0F, detail.pieceSize);
    }

    /**
     * Emits each quad as two triangles, each triangle written in both windings so it is visible
     * from either side.
     */
    private record Additive(VertexConsumer consumer, PoseStack.Pose pose) implements Glow {
        @Override
        public void quad(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz, int a, int b, int c, int d) {
            // The OR of the four alphas is zero only when every corner is fully transparent, in
            // which case nothing is written.
            if ((ARGB.alpha(a) | ARGB.alpha(b) | ARGB.alpha(c) | ARGB.alpha(d)) == 0) {
                return;
            }
            // The quad is split along the a–c diagonal into triangles abc and acd.
            triangle(ax, ay, az, a, bx, by, bz, b, cx, cy, cz, c);
            triangle(ax, ay, az, a, cx, cy, cz, c, dx, dy, dz, d);
        }

        private void triangle(float x0, float y0, float z0, int c0, float x1, float y1, float z1, int c1, float x2, float y2, float z2, int c2) {
            consumer.addVertex(pose, x0, y0, z0).setColor(c0);
            consumer.addVertex(pose, x1, y1, z1).setColor(c1);
            consumer.addVertex(pose, x2, y2, z2).setColor(c2);
            consumer.addVertex(pose, x0, y0, z0).setColor(c0);
            consumer.addVertex(pose, x2, y2, z2).setColor(c2);
            consumer.addVertex(pose, x1, y1, z1).setColor(c1);
        }

        /** A fan from the opaque centre to a transparent rim. */
        @Override
        public void lens(float y, float radius, int color, int segments) {
            if (ARGB.alpha(color) == 0) return;
            // Rim colour: the same RGB with alpha zero, so each slice fades out toward the edge.
            int clear = ARGB.color(0, color);
            for (int i = 0; i < segments; i++) {
                // Slice i spans 2πi/segments to 2π(i+1)/segments, so 8 segments give 45° slices
                // around the block centre (0.5, y, 0.5); zero or negative segments draw nothing.
                float a0 = Mth.TWO_PI * i / segments;
                float a1 = Mth.TWO_PI * (i + 1) / segments;
                triangle(0.5f, y, 0.5f, color,
                        0.5f + Mth.cos(a0) * radius, y, 0.5f + Mth.sin(a0) * radius, clear,
                        0.5f + Mth.cos(a1) * radius, y, 0.5f + Mth.sin(a1) * radius, clear);
            }
        }
    }

    /**
     * The one World target returned by every world() call; its anchor is whatever the latest call
     * set.
     */
    private static final World WORLD = new World();

    /**
     * Buffers quads and lenses for the world pass, offset and scaled by the anchor. Each corner's
     * colour becomes its own quad, cropped to that corner of the fade texture.
     */
    private static final class World implements Glow {
        /**
         * Anchor origin and scale, set by world() and applied to every point buffered afterwards.
         */
        private float x;
        private float y;
        private float z;
        private float scale = 1.0F;

        @Override
        public void quad(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz, int a, int b, int c, int d) {
            // Each call buffers the full quad again with one corner's colour; the crop flips both
            // axes for a, only v for b, neither for c and only u for d, so each copy is the fade
            // texture mirrored toward a different corner.
            corner(ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz, a, 1.0F, 0.0F, 1.0F, 0.0F);
            corner(ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz, b, 0.0F, 1.0F, 1.0F, 0.0F);
            corner(ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz, c, 0.0F, 1.0F, 0.0F, 1.0F);
            corner(ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz, d, 1.0F, 0.0F, 0.0F, 1.0F);
        }

        private void corner(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz,
                            float dx, float dy, float dz, int color, float u0, float u1, float v0, float v1) {
            // Transparent corners are skipped, as is everything once the cap is reached.
            if (ARGB.alpha(color) == 0 || quadCount >= MAX_QUADS) {
                return;
            }
            if ((quadCount + 1) * QUAD > quads.length) {
                quads = Arrays.copyOf(quads, quads.length * 2);
            }
            int at = quadCount++ * QUAD;
            // Corners are stored in the order a, d, c, b, reversing the input winding.
            put(at, ax, ay, az);
            put(at + 3, dx, dy, dz);
            put(at + 6, cx, cy, cz);
            put(at + 9, bx, by, bz);
            quads[at + 12] = Float.intBitsToFloat(color);
            quads[at + 13] = texel(u0);
            quads[at + 14] = texel(u1);
            quads[at + 15] = texel(v0);
            quads[at + 16] = texel(v1);
        }

        private void put(int at, float px, float py, float pz) {
            // Model point times scale plus origin: origin 10 with point 0.5 at scale 2 gives 11.
            quads[at] = x + px * scale;
            quads[at + 1] = y + py * scale;
            quads[at + 2] = z + pz * scale;
        }

        /** Maps 0..1 onto the centres of the fade texture's edge texels. */
        private static float texel(float t) {
            // t = 0 gives 0.5/64 and t = 1 gives 63.5/64, the centres of the first and last texel
            // rather than the texture's outer edges.
            return (0.5F + t * (FADE_SIZE - 1)) / FADE_SIZE;
        }

        @Override
        public void lens(float y, float radius, int color, int segments) {
            if (ARGB.alpha(color) == 0) return;
            if ((lensCount + 1) * 5 > lenses.length) {
                lenses = Arrays.copyOf(lenses, lenses.length * 2);
            }
            int at = lensCount++ * 5;
            // The lens is centred at x + 0.5 × scale, the block centre when scale is 1; the
            // parameter y shadows the field, so the anchor height is read as this.y.
            lenses[at] = x + 0.5f * scale;
            lenses[at + 1] = this.y + y * scale;
            lenses[at + 2] = z + 0.5f * scale;
            lenses[at + 3] = radius * scale;
            lenses[at + 4] = Float.intBitsToFloat(color);
        }
    }

    /**
     * Draws into an item buffer with a fixed UV on a white sprite. Each quad is split into pieces
     * no longer than {@code pieceSize} per side, with colours interpolated in sRGB across it.
     */
    private record ItemSheet(VertexConsumer consumer, PoseStack.Pose pose, float u, float v, float pieceSize) implements Glow {
        /** Upper bound on pieces along each side of a quad. */
        private static final int MAX_CUTS = 24;

        /**
         * Scratch arrays shared by every ItemSheet and overwritten on each piece call: four
         * corners of xyz, then their four colours.
         */
        private static final float[] PIECE = new float[12];
        private static final int[] PIECE_COLORS = new int[4];

        /** Each piece is written in both windings so it shows from either side. */
        private static final int[] WINDING = {0, 1, 2, 3, 0, 3, 2, 1};

        @Override
        public void quad(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz, int a, int b, int c, int d) {
            // Piece counts run along a→b and a→d: a side of length 0.25 at NORMAL gives ceil(4.17)
            // = 5 pieces.
            int across = cuts(bx - ax, by - ay, bz - az, pieceSize);
            int down = cuts(dx - ax, dy - ay, dz - az, pieceSize);
            for (int i = 0; i < across; i++) {
                float s0 = i / (float) across;
                float s1 = (i + 1) / (float) across;
                for (int j = 0; j < down; j++) {
                    float t0 = j / (float) down;
                    float t1 = (j + 1) / (float) down;
                    piece(s0, t0, s1, t1, ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz, a, b, c, d);
                }
            }
        }

        /**
         * A zero-length side gives ceil(0) = 0, which the clamp raises to 1, so every quad yields
         * at least one piece.
         */
        private static int cuts(float x, float y, float z, float size) {
            return Mth.clamp(Mth.ceil(Mth.sqrt(x * x + y * y + z * z) / size), 1, MAX_CUTS);
        }

        private void piece(float s0, float t0, float s1, float t1,
                           float ax, float ay, float az, float bx, float by, float bz,
                           float cx, float cy, float cz, float dx, float dy, float dz,
                           int a, int b, int c, int d) {
            float[] p = PIECE;
            int[] colors = PIECE_COLORS;
            for (int n = 0; n < 4; n++) {
                // Piece corner n takes (s0,t0), (s1,t0), (s1,t1), (s0,t1) for n = 0..3, following
                // the parent's a, b, c, d order.
                float s = n == 1 || n == 2 ? s1 : s0;
                float t = n >= 2 ? t1 : t0;
                // Bilinear: lerp by s along edges a→b and d→c, then by t between those two points;
                // for s = 0.5 and t = 0 this is the midpoint of a and b, and colours are blended
                // the same way in sRGB.
                p[n * 3] = Mth.lerp(t, Mth.lerp(s, ax, bx), Mth.lerp(s, dx, cx));
                p[n * 3 + 1] = Mth.lerp(t, Mth.lerp(s, ay, by), Mth.lerp(s, dy, cy));
                p[n * 3 + 2] = Mth.lerp(t, Mth.lerp(s, az, bz), Mth.lerp(s, dz, cz));
                colors[n] = ARGB.srgbLerp(t, ARGB.srgbLerp(s, a, b), ARGB.srgbLerp(s, d, c));
            }
            // Pieces whose four interpolated colours are all fully transparent are skipped, even
            // when the parent quad is not.
            if ((ARGB.alpha(colors[0]) | ARGB.alpha(colors[1]) | ARGB.alpha(colors[2]) | ARGB.alpha(colors[3])) == 0) {
                return;
            }
            for (int n : WINDING) {
                vertex(p[n * 3], p[n * 3 + 1], p[n * 3 + 2], colors[n]);
            }
        }

        /** A fan of degenerate quads from the opaque centre to a transparent rim. */
        @Override
        public void lens(float y, float radius, int color, int segments) {
            // There is no early return for a transparent colour here; every piece then has zero
            // alpha and piece drops it.
            int clear = ARGB.color(0, color);
            for (int i = 0; i < segments; i++) {
                float a0 = Mth.TWO_PI * i / segments;
                float a1 = Mth.TWO_PI * (i + 1) / segments;
                float x0 = 0.5f + Mth.cos(a0) * radius;
                float z0 = 0.5f + Mth.sin(a0) * radius;
                float x1 = 0.5f + Mth.cos(a1) * radius;
                float z1 = 0.5f + Mth.sin(a1) * radius;
                // Corner d repeats c, so each quad collapses to the triangle centre–rim0–rim1 and
                // is subdivided by its side lengths like any other quad.
                quad(0.5f, y, 0.5f, x0, y, z0, x1, y, z1, x1, y, z1, color, clear, clear, clear);
            }
        }

        /** Doubles the alpha and pushes the colour to full value, nudged slightly toward white; full bright light. */
        private void vertex(float x, float y, float z, int color) {
            // Alpha 100 becomes 200 and alpha 200 is capped at 255; -1 is 0xFFFFFFFF, opaque
            // white, so the RGB is moved 15% of the way toward white after bright.
            int strong = ARGB.color(Math.min(255, ARGB.alpha(color) * 2), ARGB.srgbLerp(0.15F, bright(color), -1));
            consumer.addVertex(pose, x, y, z).setColor(strong)
                    .setUv(u, v)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(0xF000F0)
                    .setNormal(pose, 0.0F, 1.0F, 0.0F);
        }

        /** Scales RGB so the brightest channel reaches 255, opaque; black stays opaque black. */
        private static int bright(int color) {
            // For RGB (128, 64, 0) the peak is 128, the factor is about 1.99, and the result is
            // roughly (255, 127, 0).
            int peak = Math.max(ARGB.red(color), Math.max(ARGB.green(color), ARGB.blue(color)));
            return peak == 0 ? 0xFF000000 : ARGB.opaque(ARGB.scaleRGB(color, 255.0F / peak));
        }
    }
}

/*
 * Holds one rarity tier as an immutable record: its id and rank, two RGB colors, counts and sizes
 * for each visual effect, and optional placement and ambient sounds. Instances come from the
 * nested Builder. It starts every effect at zero, false or null, masks the colors and clamps the
 * ambient interval. build then passes all twenty-four components to the canonical constructor.
 * displayName derives a translation key from the id and tints it with color.
 */
package net.lannetra.trophypedestals.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * How special a trophy is: its rank, colors, the effects a pedestal shows
 * around it and its sounds. Build one with {@link #builder} and add it with
 * {@link PedestalRarities#register}.
 */
public record PedestalRarity(Identifier id, int rank, int color, int accent, int rings, float ringTicks,
                             float flareSize, float flareAlpha, float flareSpin, float flarePulse, boolean secondFlare, int spiralArms,
                             float spiralRate, float glints, int orbiters, int halos, float haloRadius, int crown,
                             float beamHeight, boolean shimmer, int burstTicks, @Nullable Sound placeSound, @Nullable Sound ambientSound,
                             int ambientTicks) {

    /**
     * The rarity's name in its color. The lang key is derived from the id:
     * {@code trophypedestals.rarity.<namespace>.<path>}.
     */
    public Component displayName() {
        // For trophypedestals:epic the key is trophypedestals.rarity.trophypedestals.epic, because
        // the key is the prefix followed by the full id. Only color tints the name; accent is
        // never used here.
        return Component.translatable("trophypedestals.rarity." + id.getNamespace() + "." + id.getPath())
                .withColor(color);
    }

    /** Starts a builder for a rarity. */
    public static Builder builder(final Identifier id, final int rank, final int color, final int accent) {
        return new Builder(id, rank, color, accent);
    }

    /** The sound played when a trophy is placed, or {@code null}. */
    public @Nullable Sound placeSound() {
        return placeSound;
    }

    /** The sound played now and then around a displayed trophy, or {@code null}. */
    public @Nullable Sound ambientSound() {
        return ambientSound;
    }

    /** A sound and how loud and how high to play it. */
    public record Sound(Identifier id, float volume, float pitch) {
    }

    /**
     * Builds a rarity; effects that aren't set stay off.
     */
    public static final class Builder {
        private final Identifier id;
        private final int rank;
        private final int color;
        private final int accent;
        private int rings;
        /**
         * The 32-tick default only reaches a built rarity that never called rings, and that
         * rarity's ring count is then 0.
         */
        private float ringTicks = 32F;
        private float flareSize;
        private float flareAlpha;
        private float flareSpin;
        private float flarePulse;
        private boolean secondFlare;
        private int spiralArms;
        private float spiralRate;
        private float glints;
        private int orbiters;
        private int halos;
        /**
         * Like ringTicks, this 0.6 default survives only when halos is never called, which leaves
         * a halo count of 0. RARE overrides it with 0.46.
         */
        private float haloRadius = 0.6F;
        private int crown;
        private float beamHeight;
        private boolean shimmer;
        private int burstTicks;
        private @Nullable Sound placeSound;
        private @Nullable Sound ambientSound;
        /**
         * Ambient sounds are 200 ticks apart unless ambientSound sets another interval.
         */
        private int ambientTicks = 200;

        private Builder(final Identifier id, final int rank, final int color, final int accent) {
            this.id = id;
            this.rank = rank;
            // The mask keeps only the low 24 bits and drops any alpha byte, so 0x80FF0000 becomes
            // 0xFF0000 and a builder-made rarity carries plain RGB.
            this.color = color & 0xFFFFFF;
            this.accent = accent & 0xFFFFFF;
        }

        /** The number of rings and their duration in ticks. */
        public Builder rings(final int count, final float ticks) {
            // Neither count nor ticks is checked, so zero or negative values pass straight into
            // the built rarity.
            this.rings = count;
            this.ringTicks = ticks;
            return this;
        }

        /** The flare's size, opacity and spin. */
        public Builder flare(final float size, final float alpha, final float spin) {
            this.flareSize = size;
            this.flareAlpha = alpha;
            this.flareSpin = spin;
            return this;
        }

        /** How much the flare pulses. */
        public Builder flarePulse(final float pulse) {
            this.flarePulse = pulse;
            return this;
        }

        /** Adds a second flare. */
        public Builder secondFlare() {
            this.secondFlare = true;
            return this;
        }

        /** The number of spiral arms and their rate. */
        public Builder spiral(final int arms, final float rate) {
            this.spiralArms = arms;
            this.spiralRate = rate;
            return this;
        }

        /** The chance of a glint. */
        public Builder glints(final float chance) {
            this.glints = chance;
            return this;
        }

        /** The number of orbiters. */
        public Builder orbiters(final int count) {
            this.orbiters = count;
            return this;
        }

        /** The number of halos and their radius. */
        public Builder halos(final int count, final float radius) {
            this.halos = count;
            this.haloRadius = radius;
            return this;
        }

        /** The number of crown shards. */
        public Builder crown(final int shards) {
            this.crown = shards;
            return this;
        }

        /** The beam's height. */
        public Builder beam(final float height) {
            this.beamHeight = height;
            return this;
        }

        /** Turns on the shimmer effect. */
        public Builder shimmer() {
            this.shimmer = true;
            return this;
        }

        /** How many ticks the placement burst lasts. */
        public Builder burst(final int ticks) {
            this.burstTicks = ticks;
            return this;
        }

        /** Plays {@code sound} at {@code volume} and {@code pitch} when a trophy is placed. */
        public Builder placeSound(final Identifier sound, final float volume, final float pitch) {
            this.placeSound = new Sound(sound, volume, pitch);
            return this;
        }

        /** Plays {@code sound} at {@code volume} and {@code pitch} every {@code everyTicks} ticks, at least 1. */
        public Builder ambientSound(final Identifier sound, final float volume, final float pitch, final int everyTicks) {
            this.ambientSound = new Sound(sound, volume, pitch);
            // Intervals below 1 are raised to 1, so passing 0 or -20 yields 1 tick. Volume and
            // pitch are stored as given.
            this.ambientTicks = Math.max(1, everyTicks);
            return this;
        }

        /** The finished rarity; add it with {@link PedestalRarities#register}. */
        public PedestalRarity build() {
            // Each call creates a fresh record from the builder's current fields, so the builder
            // can be changed and built again without touching earlier results. The arguments are
            // positional, and many neighbors share the type float or int, so a swapped pair here
            // would compile and silently mix up two effects.
            return new PedestalRarity(id, rank, color, accent, rings, ringTicks, flareSize, flareAlpha, flareSpin, flarePulse, secondFlare, spiralArms, spiralRate, glints, orbiters, halos, haloRadius, crown, beamHeight, shimmer, burstTicks, placeSound, ambientSound, ambientTicks);
        }
    }
}

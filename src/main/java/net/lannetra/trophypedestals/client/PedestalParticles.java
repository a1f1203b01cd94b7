/*
 * Drives a displayed pedestal's client-side effects each tick: it leaves early unless the pedestal
 * has a non-none rarity, is displayed and a player exists, then plays a staggered ambient sound
 * within range. Particles also need effects enabled, the pedestal looked at and a particle setting
 * above MINIMAL; spirals, a base glow, glints, orbiters and periodic bursts are then spawned,
 * scaled by the pedestal's size. Particle specs and the ambient sound are built once per rarity by
 * make and kept in LOOKS, and any PedestalEffect registered for the rarity is ticked last.
 */
package net.lannetra.trophypedestals.client;

import java.util.HashMap;
import java.util.Map;

import net.lannetra.coolcatcanvas.api.client.vfx.Curve;
import net.lannetra.coolcatcanvas.api.client.vfx.ParticleSpec;
import net.lannetra.coolcatcanvas.api.client.vfx.VfxMaterial;
import net.lannetra.coolcatcanvas.api.client.vfx.WorldParticles;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.api.client.PedestalEffect;
import net.lannetra.trophypedestals.api.client.PedestalEffects;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PedestalParticles {
    /** Ambient sounds play only while the player is within this distance. */
    private static final double SOUND_RANGE = 12.0;

    /** Sparks on a {@link PedestalRarity#burstTicks} burst. */
    private static final int BURST_SPARKS = 16;

    /**
     * Ring radii in blocks, multiplied by the pedestal's scale before use.
     */
    private static final double SPIRAL_RADIUS = 0.36;
    private static final double ORBIT_RADIUS = 0.5;

    /** Texture of the spiral, orbit and burst particles. */
    private static final Identifier SPARKLE = TrophyPedestalsMod.id("textures/vfx/sparkle.png");

    /** Texture of the rising glint stars. */
    private static final Identifier GLINT = TrophyPedestalsMod.id("textures/vfx/glint.png");

    /** Texture of the glow under the column. */
    private static final Identifier HALO = TrophyPedestalsMod.id("textures/vfx/halo.png");

    /**
     * One spec per particle kind for a rarity; ambient is null when the rarity has no ambient
     * sound.
     */
    private record Looks(ParticleSpec spiral, ParticleSpec glow, ParticleSpec star,
                         ParticleSpec spark, ParticleSpec burst, @Nullable SoundEvent ambient) {}

    /**
     * Cache filled lazily on a rarity's first tick; entries are never removed.
     */
    private static final Map<PedestalRarity, Looks> LOOKS = new HashMap<>();

    private PedestalParticles() {
    }

    /** Client tick for a pedestal: ambient sound and rarity particles. */
    public static void tick(Level level, BlockPos pos, PedestalBlockEntity pedestal) {
        Identifier rank = pedestal.rarity();
        Minecraft minecraft = Minecraft.getInstance();
        if (rank == null || minecraft.player == null || !pedestal.displayed() || PedestalRarities.isNone(rank)) {
            return;
        }
        PedestalRarity rarity = PedestalRarities.get(rank);
        Looks looks = LOOKS.computeIfAbsent(rarity, PedestalParticles::make);
        // Emission point above the pedestal, raised by the display height.
        double x = pos.getX() + .5;
        double y = pos.getY() + .95 + pedestal.height();
        double z = pos.getZ() + .5;
        long time = level.getGameTime();

        // Staggered by position so neighbouring pedestals do not play in unison.
        if (pedestal.sounds() && looks.ambient != null && (time + pos.asLong()) % rarity.ambientTicks() == 0) {
            // Squared distances avoid a square root: a player within 12 blocks is under 144.
            if (minecraft.player.distanceToSqr(x, y, z) < SOUND_RANGE * SOUND_RANGE) {
                PedestalRarity.Sound sound = rarity.ambientSound();
                level.playLocalSound(pos, looks.ambient, SoundSource.BLOCKS, sound.volume(), sound.pitch(), false);
            }
        }

        double size = pedestal.scale();
        // Particles only when effects are enabled and the pedestal is being looked at.
        if (!pedestal.effects() || !PedestalRenderer.lookedAt(pos, (float) size, pedestal.height())) {
            return;
        }
        // MINIMAL spawns nothing; anything below ALL halves the spiral and glint rates.
        ParticleStatus status = minecraft.options.particles().get();
        if (status == ParticleStatus.MINIMAL) return;
        boolean all = status == ParticleStatus.ALL;
        RandomSource random = level.getRandom();

        double rate = all ? rarity.spiralRate() : rarity.spiralRate() / 2;
        // Fires on ticks where floor(time × rate) goes up: a rate of 0.25 spawns every fourth
        // tick, and a rate of 1 or more every tick, but only one ring per tick.
        if (rarity.spiralArms() > 0 && (long) ((time + 1) * rate) > (long) (time * rate)) {
            // The ring turns 0.33 radians per tick and the arms are evenly spaced, three arms
            // sitting 120° apart.
            double angle = time * 0.33;
            for (int arm = 0; arm < rarity.spiralArms(); arm++) {
                double a = angle + arm * Math.PI * 2 / rarity.spiralArms();
                double cos = Math.cos(a), sin = Math.sin(a);
                // Spawned on a ring, moving tangentially and upward.
                WorldParticles.spawn(looks.spiral,
                        x + cos * SPIRAL_RADIUS * size, y, z + sin * SPIRAL_RADIUS * size,
                        -sin * 0.012 * size, 0.026 * size, cos * 0.012 * size);
            }
        }
        // A faint glow at the base of the column.
        if (time % 6 == 0) {
            WorldParticles.spawn(looks.glow, x, y - 0.02, z, 0.0, 0.004, 0.0);
        }

        // The glint value acts as a chance per tick, halved when not every particle is shown.
        if (rarity.glints() > 0 && random.nextFloat() < (all ? rarity.glints() : rarity.glints() / 2)) {
            double a = random.nextDouble() * Math.PI * 2;
            // Stars appear 0.20 to 0.55 out and 0.30 to 0.90 up, both scaled by size.
            double r = (0.20 + random.nextDouble() * 0.35) * size;
            WorldParticles.spawn(looks.star,
                    x + Math.cos(a) * r,
                    y + (0.30 + random.nextDouble() * 0.60) * size,
                    z + Math.sin(a) * r,
                    0.0, 0.012 * size, 0.0);
        }

        // Orbiters spawn every tick on ALL and every other tick otherwise; each bobs up to 0.12 ×
        // size, phase-shifted by 2 radians per orbiter.
        if (rarity.orbiters() > 0 && (all || time % 2 == 0)) {
            double angle = time * 0.16;
            double height = y + 0.42 * size;
            for (int i = 0; i < rarity.orbiters(); i++) {
                double a = angle + i * Math.PI * 2 / rarity.orbiters();
                double bob = Math.sin(time * 0.1 + i * 2.0) * 0.12;
                WorldParticles.spawn(looks.spark,
                        x + Math.cos(a) * ORBIT_RADIUS * size, height + bob * size, z + Math.sin(a) * ORBIT_RADIUS * size,
                        0.0, 0.0, 0.0);
            }
        }

        // Periodic ring burst, staggered by position, with a chime when sounds are on.
        if (rarity.burstTicks() > 0 && (time + pos.asLong()) % rarity.burstTicks() == 0) {
            // Sparks are spread evenly around the ring: 16 at 22.5° apart, or 8 at 45° below ALL.
            int sparks = all ? BURST_SPARKS : BURST_SPARKS / 2;
            for (int i = 0; i < sparks; i++) {
                double a = i * Math.PI * 2 / sparks;
                WorldParticles.spawn(looks.burst,
                        x, y + 0.42 * size, z,
                        Math.cos(a) * 0.07 * size, 0.01, Math.sin(a) * 0.07 * size);
            }
            if (pedestal.sounds()) {
                level.playLocalSound(pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.6F, 1.6F, false);
            }
        }
        // A rarity's registered effect runs after the built-in particles, under the same gates.
        PedestalEffect effect = PedestalEffects.of(rarity);
        if (effect != null) {
            effect.tick(level, pos, rarity);
        }
    }

    /**
     * The accent and main colours pair differently per kind: spiral and burst shift from accent to
     * colour, star and spark from white to accent, and the base glow stays the main colour.
     */
    private static Looks make(PedestalRarity rarity) {
        int color = rarity.color();
        int accent = rarity.accent();
        ParticleSpec spiral = ParticleSpec.builder(VfxMaterial.luminous(SPARKLE).withSmoothing(false))
                .lifetime(19, 23)
                .size(Curve.of(0.085F, 0.02F)).opacity(Curve.FADE)
                .color(accent, color)
                .drag(0.985F)
                .build();
        ParticleSpec glow = ParticleSpec.builder(VfxMaterial.luminous(HALO).withSmoothing(false))
                .lifetime(14).size(Curve.constant(0.18F)).opacity(Curve.of(0.0F, 0.16F, 0.0F))
                .color(color).build();
        ParticleSpec star = ParticleSpec.builder(VfxMaterial.luminous(GLINT).withSmoothing(false))
                .lifetime(20, 32)
                .size(Curve.of(0.0F, 0.06F, 0.0F))
                .opacity(Curve.FADE)
                .color(0xFFFFFF, accent)
                .build();
        ParticleSpec spark = ParticleSpec.builder(VfxMaterial.luminous(SPARKLE).withSmoothing(false))
                .lifetime(8, 10)
                .size(Curve.of(0.07F, 0.0F)).opacity(Curve.FADE)
                .color(0xFFFFFF, accent)
                .build();
        ParticleSpec burst = ParticleSpec.builder(VfxMaterial.luminous(SPARKLE).withSmoothing(false))
                .lifetime(14, 18).size(Curve.of(0.09F, 0.0F)).opacity(Curve.FADE)
                .color(accent, color).drag(0.90F).build();
        PedestalRarity.Sound ambient = rarity.ambientSound();
        // The ambient sound event is made from the rarity's sound id, and only when that rarity
        // has an ambient sound.
        return new Looks(spiral, glow, star, spark, burst, ambient == null ? null : SoundEvent.createVariableRangeEvent(ambient.id()));
    }
}

/*
 * Reads and writes a pedestal's decorative settings as one immutable snapshot. It also wraps the
 * pedestal's lock, so other code can pin those settings and show a refusal message to anyone who
 * tries to change them. get copies the current values into a Settings record, set writes each
 * value back through the pedestal's setters, and force runs set and then lock. Settings.DEFAULT
 * seeds the Builder, which copies a snapshot field by field so that edits never reach the
 * original. A new setting needs the record, DEFAULT, the Builder's fields, its copy constructor,
 * build, get and set. The constructor calls won't compile until updated, but a missing line in set
 * or in the copy constructor compiles and silently drops the value.
 */
package net.lannetra.trophypedestals.api;

import java.util.Optional;

import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity.RedstoneMode;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity.StatuePose;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity.TextMode;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Force a pedestal into settings and lock it there.
 * <p>
 * Lift the lock with {@link #unlock}.
 */
public final class PedestalSettings {
    /** What the owner sees when they try to change a locked pedestal. */
    public static final Component DEFAULT_REFUSAL = Component.translatable("trophypedestals.pedestal.locked");

    private PedestalSettings() {}

    /** Copies out what {@code pedestal} currently shows and does, to keep, edit, or feed back to {@link #set}. */
    public static Settings get(final PedestalBlockEntity pedestal) {
        // Arguments follow the record's component order, with yaw, pitch and roll as separate
        // components even though set writes them through one setRotation call. The result is a
        // snapshot taken at the call, so later changes to the pedestal don't appear in it.
        return new Settings(
                pedestal.textMode(), pedestal.scale(), pedestal.height(), pedestal.yaw(), pedestal.pitch(),
                pedestal.roll(), pedestal.spins(), pedestal.animates(), pedestal.effects(), pedestal.sounds(),
                pedestal.textHeight(), pedestal.redstone(), pedestal.statue(), pedestal.statuePose(),
                pedestal.animation(), pedestal.textScale(), pedestal.crown(), pedestal.light());
    }

    /** Applies {@code settings} to {@code pedestal}. */
    public static void set(final PedestalBlockEntity pedestal, final Settings settings) {
        // Every field is written, including ones that already match the pedestal. Nothing here
        // checks the lock, so whether a locked pedestal accepts these writes is decided by its
        // setters.
        pedestal.setTextMode(settings.textMode());
        pedestal.setScale(settings.scale());
        pedestal.setHeight(settings.height());
        // The three angles go in one call here, whereas the Builder also lets them be changed one
        // at a time.
        pedestal.setRotation(settings.yaw(), settings.pitch(), settings.roll());
        pedestal.setSpins(settings.spins());
        pedestal.setAnimates(settings.animates());
        pedestal.setEffects(settings.effects());
        pedestal.setSounds(settings.sounds());
        pedestal.setTextHeight(settings.textHeight());
        pedestal.setRedstone(settings.redstone());
        pedestal.setStatue(settings.statue());
        pedestal.setStatuePose(settings.statuePose());
        pedestal.setAnimation(settings.animation());
        pedestal.setTextScale(settings.textScale());
        pedestal.setCrown(settings.crown());
        pedestal.setLight(settings.light());
    }

    /** Locks the pedestal's settings, showing {@code refusal} to anyone who tries to change them. */
    public static void lock(final PedestalBlockEntity pedestal, final @Nullable Component refusal) {
        // A null refusal is passed through unchanged rather than replaced with DEFAULT_REFUSAL.
        pedestal.lock(refusal);
    }

    /** Locks the pedestal's settings behind {@link #DEFAULT_REFUSAL}. */
    public static void lock(final PedestalBlockEntity pedestal) {
        lock(pedestal, DEFAULT_REFUSAL);
    }

    /** {@link #set} then {@link #lock} with {@link #DEFAULT_REFUSAL}. */
    public static void force(final PedestalBlockEntity pedestal, final Settings settings) {
        force(pedestal, settings, DEFAULT_REFUSAL);
    }

    /** {@link #set} then {@link #lock} with a custom {@code refusal}. */
    public static void force(final PedestalBlockEntity pedestal, final Settings settings, final @Nullable Component refusal) {
        set(pedestal, settings);
        // set runs before lock, so this sequence never depends on whether the pedestal's setters
        // honor an existing lock.
        lock(pedestal, refusal);
    }

    /** Lifts the lock. */
    public static void unlock(final PedestalBlockEntity pedestal) {
        pedestal.unlock();
    }

    /** Whether the pedestal's settings are locked. */
    public static boolean isLocked(final PedestalBlockEntity pedestal) {
        return pedestal.locked();
    }

    /** The refusal message, if any. */
    public static Optional<Component> refusal(final PedestalBlockEntity pedestal) {
        // Wraps the pedestal's nullable refusal, giving Optional.empty() when it is null.
        return Optional.ofNullable(pedestal.refusal());
    }

    /**
     * Every decorative setting a pedestal carries.
     */
    public record Settings(TextMode textMode, float scale, float height, float yaw, float pitch,
                           float roll, boolean spins, boolean animates, boolean effects, boolean sounds,
                           float textHeight, RedstoneMode redstone, boolean statue, StatuePose statuePose,
                           String animation, float textScale, boolean crown, boolean light) {
        /** Spinning, animating, effects, sounds, crown and light all on; no statue. */
        public static final Settings DEFAULT = new Settings(TextMode.LOOKING, 1F, 0F, 0F,
                0F, 0F, true, true, true, true, 0F,
                RedstoneMode.IGNORE, false, StatuePose.STANDING, "idle", 1F, true, true);

        /** Begins a builder seeded with {@link #DEFAULT}. */
        public static Builder builder() {
            // Starting from DEFAULT means any field the caller never touches keeps its default, so
            // builder().scale(2F).build() differs from DEFAULT only in scale.
            return new Builder(DEFAULT);
        }

        /** Edits a copy, leaving the original untouched. */
        public Builder toBuilder() {
            // The Builder copies each component into its own fields and records are immutable, so
            // edits through the returned builder leave this Settings unchanged.
            return new Builder(this);
        }
    }

    /** Edits a set of settings: start from an existing set, change what you need, {@link #build}. */
    public static final class Builder {
        private TextMode textMode;
        private float scale, height, yaw, pitch, roll, textHeight;
        private boolean spins, animates, effects, sounds, statue;
        private RedstoneMode redstone;
        private StatuePose statuePose;
        private String animation;
        private float textScale;
        private boolean crown, light;

        /**
         * Every component must be copied here. A field left out would start at zero, false or null
         * instead of the source's value, and build would pass that on.
         */
        private Builder(final Settings from) {
            this.textMode = from.textMode();
            this.scale = from.scale();
            this.height = from.height();
            this.yaw = from.yaw();
            this.pitch = from.pitch();
            this.roll = from.roll();
            this.spins = from.spins();
            this.animates = from.animates();
            this.effects = from.effects();
            this.sounds = from.sounds();
            this.textHeight = from.textHeight();
            this.redstone = from.redstone();
            this.statue = from.statue();
            this.statuePose = from.statuePose();
            this.animation = from.animation();
            this.textScale = from.textScale();
            this.crown = from.crown();
            this.light = from.light();
        }

        /** How the pedestal shows its text. */
        public Builder textMode(final TextMode textMode) {
            this.textMode = textMode;
            return this;
        }

        /** The displayed item's size. */
        public Builder scale(final float scale) {
            // There is no range check: a scale of 0 or below is stored and later applied to the
            // pedestal as is.
            this.scale = scale;
            return this;
        }

        /** The displayed item's height. */
        public Builder height(final float height) {
            this.height = height;
            return this;
        }

        /** The item's yaw. */
        public Builder yaw(final float yaw) {
            this.yaw = yaw;
            return this;
        }

        /** The item's pitch. */
        public Builder pitch(final float pitch) {
            this.pitch = pitch;
            return this;
        }

        /** The item's roll. */
        public Builder roll(final float roll) {
            this.roll = roll;
            return this;
        }

        /** The three rotations together. */
        public Builder rotation(final float yaw, final float pitch, final float roll) {
            // Sets all three angles at once, mirroring how set applies them together through
            // setRotation.
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
            return this;
        }

        /** Whether the item spins. */
        public Builder spins(final boolean spins) {
            this.spins = spins;
            return this;
        }

        /** Whether the item animates. */
        public Builder animates(final boolean animates) {
            this.animates = animates;
            return this;
        }

        /** Whether effects are shown. */
        public Builder effects(final boolean effects) {
            this.effects = effects;
            return this;
        }

        /** Whether the pedestal plays sounds. */
        public Builder sounds(final boolean sounds) {
            this.sounds = sounds;
            return this;
        }

        /** The text's height. */
        public Builder textHeight(final float textHeight) {
            this.textHeight = textHeight;
            return this;
        }

        /** How the pedestal responds to a redstone signal. */
        public Builder redstone(final RedstoneMode redstone) {
            this.redstone = redstone;
            return this;
        }

        /** Whether the trophy is shown as a statue. */
        public Builder statue(final boolean statue) {
            this.statue = statue;
            return this;
        }

        /** The statue's pose. */
        public Builder statuePose(final StatuePose statuePose) {
            this.statuePose = statuePose;
            return this;
        }

        /** The name of the animation to play. */
        public Builder animation(final String animation) {
            this.animation = animation;
            return this;
        }

        /** The text's scale. */
        public Builder textScale(final float textScale) {
            this.textScale = textScale;
            return this;
        }

        /** Whether the crown is shown. */
        public Builder crown(final boolean crown) {
            this.crown = crown;
            return this;
        }

        /** Whether the pedestal gives off light. */
        public Builder light(final boolean light) {
            this.light = light;
            return this;
        }

        /** This builder as settings to apply. */
        public Settings build() {
            // Returns a new Settings on each call, so the builder can keep being edited and built
            // again. The argument order must match the record's components, where neighboring
            // float or boolean values would swap silently.
            return new Settings(textMode, scale, height, yaw, pitch, roll, spins, animates, effects, sounds, textHeight, redstone, statue, statuePose, animation, textScale, crown, light);
        }
    }
}

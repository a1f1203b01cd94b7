// Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds): a sound event with its pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Holder<SoundEvent> sound, float pitch) implements SoundInstance {
    /** A GUI sound, not placed in the world. */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }
}

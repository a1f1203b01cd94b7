// Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds): a sound to be played.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}

// Stand-in for Minecraft's ValueOutput (net.minecraft.world.level.storage): where saved values are written.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/**
 * Declares only part of the writes that Minecraft's ValueOutput offers.
 */
public interface ValueOutput {
    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    <T> void store(String key, Codec<T> codec, T value);

    void discard(String key);

    ValueOutput child(String key);
}

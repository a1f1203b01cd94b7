// Stand-in for Minecraft's ValueInput (net.minecraft.world.level.storage): where saved values are read from.
package net.minecraft.world.level.storage;

import java.util.Collection;
import java.util.Optional;

import com.mojang.serialization.Codec;

/**
 * Declares only a subset of the reads that Minecraft's ValueInput offers.
 */
public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);

    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    Collection<String> keySet();
}

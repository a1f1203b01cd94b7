// Stand-in for Minecraft's FeatureFlags (net.minecraft.world.flag): the known flags; a world enables vanilla.
package net.minecraft.world.flag;

import net.minecraft.resources.Identifier;

public final class FeatureFlags {
    public static final Identifier VANILLA = Identifier.withDefaultNamespace("vanilla");
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.of(VANILLA);

    private FeatureFlags() {}
}

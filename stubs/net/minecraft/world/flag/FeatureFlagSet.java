// Stand-in for Minecraft's FeatureFlagSet (net.minecraft.world.flag): a set of enabled feature flags, by id.
package net.minecraft.world.flag;

import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Flags are kept as identifiers here, whereas Minecraft's set is a bit mask over one flag universe
 * and is made from FeatureFlag values.
 */
public final class FeatureFlagSet {
    private final Set<Identifier> flags;

    private FeatureFlagSet(Set<Identifier> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of(Identifier... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }

    public boolean contains(Identifier flag) {
        return flags.contains(flag);
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet other && flags.equals(other.flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + flags;
    }
}

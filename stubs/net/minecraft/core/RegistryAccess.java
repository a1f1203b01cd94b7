// Stand-in for Minecraft's RegistryAccess (net.minecraft.core): the registries a level or server reads from.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Registry access over a registry of registries (such as BuiltInRegistries.REGISTRY), found by the key's id. */
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> registry = registries.getOptional(key.identifier())
                        .orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
                return (Registry<T>) registry;
            }
        };
    }
}

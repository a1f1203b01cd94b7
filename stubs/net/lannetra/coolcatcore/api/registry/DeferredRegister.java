// Stand-in for coolcatcore's DeferredRegister: queues entries under a namespace, and register()
// creates each (in order) and registers it into the named BuiltInRegistries registry.
package net.lannetra.coolcatcore.api.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DeferredRegister<T> {
    private final String namespace;
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final List<Runnable> queued = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String namespace, ResourceKey<? extends Registry<T>> registryKey) {
        this.namespace = namespace;
        this.registryKey = registryKey;
    }

    public static <T> DeferredRegister<T> create(String namespace, ResourceKey<? extends Registry<T>> registryKey) {
        return new DeferredRegister<>(namespace, registryKey);
    }

    public <I extends T> RegistryEntry<I> register(String name, Supplier<? extends I> supplier) {
        if (this.registered) throw new IllegalStateException("Too late to queue " + name + " in " + this.registryKey);
        Identifier id = Identifier.fromNamespaceAndPath(this.namespace, name);
        RegistryEntry<I> entry = new RegistryEntry<>(id);
        this.queued.add(() -> {
            I value = supplier.get();
            Registry.register(this.registry(), id, value);
            entry.bind(value);
        });
        return entry;
    }

    public void register() {
        if (this.registered) throw new IllegalStateException(this.registryKey + " entries of " + this.namespace + " were registered already");
        this.registered = true;
        this.queued.forEach(Runnable::run);
        this.queued.clear();
    }

    private Registry<T> registry() {
        return BuiltInRegistries.lookup(this.registryKey)
                .orElseThrow(() -> new IllegalStateException("No registry " + this.registryKey));
    }
}

// Stand-in for coolcatcore's RegistryEntry: a handle to a value a DeferredRegister registers; get()
// answers once register() has run.
package net.lannetra.coolcatcore.api.registry;

import net.minecraft.resources.Identifier;

public final class RegistryEntry<T> {
    private final Identifier id;
    private T value;

    RegistryEntry(Identifier id) {
        this.id = id;
    }

    public T get() {
        if (this.value == null) throw new IllegalStateException("Registry entry " + this.id + " is not registered yet");
        return this.value;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RegistryEntry[" + this.id + "]";
    }
}

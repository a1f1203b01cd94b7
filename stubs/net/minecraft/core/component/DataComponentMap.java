// Stand-in for Minecraft's DataComponentMap (net.minecraft.core.component): an immutable set of typed data components.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Iterates as Map.Entry pairs of type and value, where Minecraft's map yields TypedDataComponent
 * objects.
 */
public interface DataComponentMap extends DataComponentGetter, Iterable<Map.Entry<DataComponentType<?>, Object>> {
    DataComponentMap EMPTY = new Simple(Map.of());

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default int size() {
        return keySet().size();
    }

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) values.remove(type);
            else values.put(type, value);
            return this;
        }

        public Builder addAll(DataComponentMap map) {
            for (Map.Entry<DataComponentType<?>, Object> entry : map) values.put(entry.getKey(), entry.getValue());
            return this;
        }

        public DataComponentMap build() {
            return values.isEmpty() ? EMPTY : new Simple(new LinkedHashMap<>(values));
        }
    }

    record Simple(Map<DataComponentType<?>, Object> values) implements DataComponentMap {
        @Override
        @SuppressWarnings("unchecked")
        public <T> @Nullable T get(DataComponentType<? extends T> type) {
            return (T) values.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Collections.unmodifiableSet(values.keySet());
        }

        @Override
        public java.util.Iterator<Map.Entry<DataComponentType<?>, Object>> iterator() {
            return Collections.unmodifiableMap(values).entrySet().iterator();
        }
    }
}

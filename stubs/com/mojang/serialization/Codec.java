// Stand-in for DataFixerUpper's Codec (com.mojang.serialization): turns values into a DynamicOps format and back,
// with the primitives and combinators the mod and the other stand-ins use.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) { return DataResult.success(ops.createBoolean(value)); }
    };
    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) { return DataResult.success(ops.createInt(value)); }
    };
    Codec<Long> LONG = new Codec<>() {
        public <T> DataResult<Long> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Long value) { return DataResult.success(ops.createLong(value)); }
    };
    Codec<Float> FLOAT = new Codec<>() {
        public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Float value) { return DataResult.success(ops.createFloat(value)); }
    };
    Codec<Double> DOUBLE = new Codec<>() {
        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Double value) { return DataResult.success(ops.createDouble(value)); }
    };
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }
    };

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"), value -> value);
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(list -> {
                    List<A> values = new ArrayList<>();
                    for (T item : list) {
                        DataResult<A> value = element.parse(ops, item);
                        // Decoding stops at the first element that fails and keeps no partial
                        // list; DataFixerUpper's list codec goes on through the remaining elements
                        // and returns those it decoded as a partial result.
                        if (value.error().isPresent())
                            return DataResult.error(value.error().get().messageSupplier());
                        values.add(value.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(values));
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> items = new ArrayList<>();
                for (A item : value) {
                    DataResult<T> encoded = element.encodeStart(ops, item);
                    if (encoded.error().isPresent())
                        return DataResult.error(encoded.error().get().messageSupplier());
                    items.add(encoded.getOrThrow());
                }
                return DataResult.success(ops.createList(items));
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return base.parse(ops, input).flatMap(value -> to.apply(value).map(result -> (S) result));
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return base.encodeStart(ops, from.apply(value));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    /** A required field holding a value of this codec. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + input.keySet()) : codec.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> into) {
                return codec.encodeStart(ops, value).map(encoded -> {
                    into.put(name, encoded);
                    return into;
                });
            }
        };
    }

    /** A field that may be absent (empty then); a present value must still decode. Empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> into) {
                return value.isEmpty() ? DataResult.success(into) : codec.fieldOf(name).encode(value.get(), ops, into);
            }
        };
    }

    /** As optionalFieldOf(name), falling back to the default; the default value is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    /**
     * Objects whose typeKey entry (read with this codec) picks the map codec for the rest of the same object.
     */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> partialDispatch(String typeKey, Function<? super E, ? extends DataResult<? extends A>> type,
            Function<? super A, ? extends DataResult<? extends MapCodec<? extends E>>> codec) {
        Codec<A> keyCodec = this;
        return new Codec<>() {
            public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    T key = map.get(typeKey);
                    if (key == null)
                        return DataResult.error(() -> "No key " + typeKey + " in " + map.keySet());
                    return keyCodec.parse(ops, key)
                            .flatMap(k -> codec.apply(k).map(c -> (MapCodec<E>) c))
                            .flatMap(c -> c.decode(ops, map));
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
                return type.apply(value).map(k -> (A) k).flatMap(k -> codec.apply(k).map(c -> (MapCodec<E>) c)
                        .flatMap(c -> keyCodec.encodeStart(ops, k).flatMap(key -> {
                            Map<String, T> map = new LinkedHashMap<>();
                            map.put(typeKey, key);
                            return c.encode(value, ops, map);
                        })))
                        .map(ops::createMap);
            }
        };
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return partialDispatch(typeKey, value -> DataResult.success(type.apply(value)), key -> DataResult.success(codec.apply(key)));
    }
}

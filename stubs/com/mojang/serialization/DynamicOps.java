// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization): how codecs build and read one data format
// (JSON, NBT) through primitives, string-keyed maps and lists.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {

    /** The format's "nothing" value (JSON null, an empty NBT tag). */
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    /** Builds a map from the entries, keeping their order. */
    T createMap(Map<String, T> entries);

    T createList(List<T> elements);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    /** The entries of a map value, in order; an error if the input is no map. */
    DataResult<Map<String, T>> getMap(T input);

    DataResult<List<T>> getList(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.intValue() != 0);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    /** Rebuilds the input in another format: maps, lists, numbers, strings and booleans in turn. */
    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (out == this)
            return (U) input;
        var map = getMap(input).result();
        if (map.isPresent()) {
            Map<String, U> entries = new LinkedHashMap<>();
            map.get().forEach((key, value) -> entries.put(key, convertTo(out, value)));
            return out.createMap(entries);
        }
        var list = getList(input).result();
        if (list.isPresent())
            return out.createList(list.get().stream().map(element -> convertTo(out, element)).toList());
        var number = getNumberValue(input).result();
        if (number.isPresent())
            return out.createNumeric(number.get());
        var string = getStringValue(input).result();
        if (string.isPresent())
            return out.createString(string.get());
        var bool = getBooleanValue(input).result();
        if (bool.isPresent())
            return out.createBoolean(bool.get());
        return out.empty();
    }
}

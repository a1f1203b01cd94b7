// Stand-in for coolcatcore's ConfigValue: one config entry with its path, comment, default and
// allowed values; get/set/reset work for real, and set refuses values the entry doesn't allow.
package net.lannetra.coolcatcore.api.config;

import java.util.function.Predicate;

public final class ConfigValue<T> {
    private final String path;
    private final String comment;
    private final T defaultValue;
    private final Predicate<T> valid;
    private T value;

    ConfigValue(String path, String comment, T defaultValue, Predicate<T> valid) {
        this.path = path;
        this.comment = comment;
        this.defaultValue = defaultValue;
        this.valid = valid;
        this.value = defaultValue;
    }

    public String path() {
        return this.path;
    }

    public String comment() {
        return this.comment;
    }

    public T get() {
        return this.value;
    }

    public void set(T value) {
        if (value == null || !this.valid.test(value))
            throw new IllegalArgumentException("Invalid value for " + this.path + ": " + value);
        this.value = value;
    }

    public void reset() {
        this.value = this.defaultValue;
    }

    public T getDefault() {
        return this.defaultValue;
    }
}

// Stand-in for coolcatcore's ConfigValue: one config entry with its path, comment, default and
// allowed values; get/set/reset work for real, and set, like a value read from the config's file,
// must be one the entry allows.
package net.lannetra.coolcatcore.api.config;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public final class ConfigValue<T> {
    private final String path;
    private final String comment;
    private final T defaultValue;
    private final Predicate<T> valid;
    private final String range;
    private T value;

    ConfigValue(String path, String comment, T defaultValue, Predicate<T> valid, String range) {
        this.path = path;
        this.comment = comment;
        this.defaultValue = defaultValue;
        this.valid = valid;
        this.range = range;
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

    /** The range or the choices the entry allows, as its file's comment states them; null where any value of its type is allowed. */
    String allowed() {
        if (this.defaultValue instanceof Enum<?> choice)
            return "Allowed Values: " + String.join(", ", Arrays.stream(choice.getDeclaringClass().getEnumConstants()).map(Enum::name).toList());
        return this.range;
    }

    /** Takes a value read from the config's file where it is of the entry's type (an enum by its name) and allowed; false leaves the entry as it was. */
    @SuppressWarnings("unchecked")
    boolean load(Object raw) {
        Object read = switch ((Object) this.defaultValue) {
            case Integer i when raw instanceof Integer || raw instanceof Long l && l == l.intValue() -> ((Number) raw).intValue();
            case Double d when raw instanceof Number number -> number.doubleValue();
            case Enum<?> choice when raw instanceof String name -> Arrays.stream(choice.getDeclaringClass().getEnumConstants())
                    .filter(constant -> constant.name().equals(name)).findFirst().orElse(null);
            case List<?> list when raw instanceof List<?> strings && strings.stream().allMatch(String.class::isInstance) -> List.copyOf(strings);
            default -> this.defaultValue.getClass().isInstance(raw) ? raw : null;
        };
        if (read == null || !this.valid.test((T) read)) return false;
        this.value = (T) read;
        return true;
    }
}

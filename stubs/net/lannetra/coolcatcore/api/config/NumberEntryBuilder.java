// Stand-in for coolcatcore's NumberEntryBuilder: a number entry that may be limited to a range.
package net.lannetra.coolcatcore.api.config;

public final class NumberEntryBuilder<T extends Number & Comparable<T>> extends EntryBuilder<T> {
    NumberEntryBuilder(ConfigBuilder owner, String name, T defaultValue) {
        super(owner, name, defaultValue);
    }

    public NumberEntryBuilder<T> range(T min, T max) {
        if (this.defaultValue.compareTo(min) < 0 || this.defaultValue.compareTo(max) > 0)
            throw new IllegalArgumentException("Default of " + this.name + " is out of its range");
        this.valid = value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
        this.range = "Range: " + min + " ~ " + max;
        return this;
    }
}

// Stand-in for Minecraft's Stat (net.minecraft.stats): one statistic, a value of a stat type, with its formatter.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    private final StatFormatter formatter;

    Stat(StatType<T> type, T value, StatFormatter formatter) {
        this.type = type;
        this.value = value;
        this.formatter = formatter;
    }

    public StatType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public String format(int value) {
        return formatter.format(value);
    }

    @Override
    public String toString() {
        return "Stat{" + type + ":" + type.getRegistry().getKey(value) + "}";
    }
}

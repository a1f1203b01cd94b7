// Stand-in for REI's EntryStack (me.shedaniel.rei.api.common.entry): a value of an entry type, such as an item stack.
package me.shedaniel.rei.api.common.entry;

import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.common.entry.type.EntryType;

public record EntryStack<T>(EntryType<T> type, T value) implements Renderer {
    public static <T> EntryStack<T> of(EntryType<T> type, T value) {
        return new EntryStack<>(type, value);
    }

    public T getValue() {
        return value;
    }
}

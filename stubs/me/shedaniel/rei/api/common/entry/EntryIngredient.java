// Stand-in for REI's EntryIngredient (me.shedaniel.rei.api.common.entry): the entry stacks one slot may show.
package me.shedaniel.rei.api.common.entry;

import java.util.List;

public record EntryIngredient(List<EntryStack<?>> stacks) {
    public static EntryIngredient of(EntryStack<?>... stacks) {
        return new EntryIngredient(List.of(stacks));
    }
}

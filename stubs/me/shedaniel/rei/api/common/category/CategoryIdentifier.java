// Stand-in for REI's CategoryIdentifier (me.shedaniel.rei.api.common.category): the id that ties displays to their
// category; equal when the ids are equal.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.Identifier;

public record CategoryIdentifier<T extends Display>(Identifier identifier) {
    public static <T extends Display> CategoryIdentifier<T> of(Identifier identifier) {
        return new CategoryIdentifier<>(identifier);
    }
}

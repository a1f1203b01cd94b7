// Stand-in for REI's EntryType (me.shedaniel.rei.api.common.entry.type): the kind of value an entry stack holds.
package me.shedaniel.rei.api.common.entry.type;

public record EntryType<T>(String name) {
}

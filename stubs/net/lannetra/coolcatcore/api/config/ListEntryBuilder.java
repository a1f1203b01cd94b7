// Stand-in for coolcatcore's ListEntryBuilder: an entry holding a list; values are kept as immutable copies.
package net.lannetra.coolcatcore.api.config;

import java.util.List;

public final class ListEntryBuilder<E> extends EntryBuilder<List<E>> {
    ListEntryBuilder(ConfigBuilder owner, String name, List<E> defaultValue) {
        super(owner, name, List.copyOf(defaultValue));
        // Immutable lists throw on contains(null), so each element is checked instead.
        this.valid = list -> list.stream().noneMatch(java.util.Objects::isNull);
    }
}

// Stand-in for coolcatcore's ListEntryBuilder: an entry holding a list; values are kept as immutable copies.
package net.lannetra.coolcatcore.api.config;

import java.util.List;

public final class ListEntryBuilder<E> extends EntryBuilder<List<E>> {
    ListEntryBuilder(ConfigBuilder owner, String name, List<E> defaultValue) {
        super(owner, name, List.copyOf(defaultValue));
        this.valid = list -> !list.contains(null);
    }
}

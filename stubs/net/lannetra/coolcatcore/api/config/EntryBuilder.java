// Stand-in for coolcatcore's EntryBuilder: collects an entry's comment and builds its ConfigValue
// into the ConfigBuilder's current section.
package net.lannetra.coolcatcore.api.config;

import java.util.function.Predicate;

public class EntryBuilder<T> {
    final ConfigBuilder owner;
    final String name;
    final T defaultValue;
    String comment = "";
    Predicate<T> valid = value -> true;
    String range;

    EntryBuilder(ConfigBuilder owner, String name, T defaultValue) {
        this.owner = owner;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public EntryBuilder<T> comment(String comment) {
        this.comment = comment;
        return this;
    }

    public ConfigValue<T> build() {
        return this.owner.add(this);
    }
}

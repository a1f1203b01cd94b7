// Stand-in for coolcatcore's ConfigBuilder: push/pop nest sections, each entry lands under the
// sections open when it is built, and build() gives the Config holding them all, known from then on to
// Config.loadAll.
package net.lannetra.coolcatcore.api.config;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConfigBuilder {
    private final String modId;
    private final ConfigScope scope;
    private final Deque<String> sections = new ArrayDeque<>();
    private final Map<String, String> sectionComments = new LinkedHashMap<>();
    private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

    ConfigBuilder(String modId, ConfigScope scope) {
        this.modId = modId;
        this.scope = scope;
    }

    public ConfigBuilder push(String name, String comment) {
        this.sections.addLast(name);
        this.sectionComments.put(this.path(null), comment);
        return this;
    }

    public ConfigBuilder pop() {
        if (this.sections.isEmpty()) throw new IllegalStateException("pop without a matching push");
        this.sections.removeLast();
        return this;
    }

    public EntryBuilder<Boolean> bool(String name, boolean defaultValue) {
        return new EntryBuilder<>(this, name, defaultValue);
    }

    public NumberEntryBuilder<Integer> intValue(String name, int defaultValue) {
        return new NumberEntryBuilder<>(this, name, defaultValue);
    }

    public NumberEntryBuilder<Double> doubleValue(String name, double defaultValue) {
        return new NumberEntryBuilder<>(this, name, defaultValue);
    }

    public <E extends Enum<E>> EntryBuilder<E> enumValue(String name, E defaultValue) {
        return new EntryBuilder<>(this, name, defaultValue);
    }

    public ListEntryBuilder<String> stringList(String name, List<String> defaultValue) {
        return new ListEntryBuilder<>(this, name, defaultValue);
    }

    public Config build() {
        if (!this.sections.isEmpty()) throw new IllegalStateException("Unclosed section " + this.path(null));
        Config config = new Config(this.modId, this.scope, this.sectionComments, this.values);
        Config.built(config);
        return config;
    }

    <T> ConfigValue<T> add(EntryBuilder<T> entry) {
        String path = this.path(entry.name);
        if (this.values.containsKey(path)) throw new IllegalStateException("Duplicate config entry " + path);
        ConfigValue<T> value = new ConfigValue<>(path, entry.comment, entry.defaultValue, entry.valid, entry.range);
        this.values.put(path, value);
        return value;
    }

    private String path(String name) {
        StringBuilder path = new StringBuilder();
        for (String section : this.sections) path.append(path.isEmpty() ? "" : ".").append(section);
        if (name != null) path.append(path.isEmpty() ? "" : ".").append(name);
        return path.toString();
    }
}

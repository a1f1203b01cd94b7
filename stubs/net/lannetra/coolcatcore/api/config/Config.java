// Stand-in for coolcatcore's Config: a mod's built config, its section comments and its values by
// dotted path ("mob_trophies.kills.rare").
package net.lannetra.coolcatcore.api.config;

import java.util.Collections;
import java.util.Map;

public final class Config {
    private final String modId;
    private final ConfigScope scope;
    private final Map<String, String> sectionComments;
    private final Map<String, ConfigValue<?>> values;

    Config(String modId, ConfigScope scope, Map<String, String> sectionComments, Map<String, ConfigValue<?>> values) {
        this.modId = modId;
        this.scope = scope;
        this.sectionComments = Collections.unmodifiableMap(sectionComments);
        this.values = Collections.unmodifiableMap(values);
    }

    public static ConfigBuilder builder(String modId, ConfigScope scope) {
        return new ConfigBuilder(modId, scope);
    }

    public String modId() {
        return this.modId;
    }

    public ConfigScope scope() {
        return this.scope;
    }

    public Map<String, String> sectionComments() {
        return this.sectionComments;
    }

    public Map<String, ConfigValue<?>> values() {
        return this.values;
    }
}

// Stand-in for coolcatcore's Config: a mod's built config, its section comments and its values by
// dotted path ("mob_trophies.kills.rare"). The host loads each scope's configs as that side starts: a
// config is read from <folder>/<modid>-<scope>.toml, or written there at its defaults, with its comments,
// ranges and choices, where the file is missing.
package net.lannetra.coolcatcore.api.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Config {
    private static final Logger LOGGER = LoggerFactory.getLogger(Config.class);
    private static final List<Config> BUILT = new CopyOnWriteArrayList<>();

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

    static void built(Config config) {
        BUILT.add(config);
    }

    /** Called by the host as the scope's side starts: loads every built config of the scope from its file in the folder. */
    public static void loadAll(ConfigScope scope, Path folder) {
        for (Config config : BUILT) {
            if (config.scope == scope)
                config.load(folder.resolve(config.modId + "-" + scope.name().toLowerCase(Locale.ROOT) + ".toml"));
        }
    }

    /** Every value starts at its default; a valid value in the file replaces it, and anything else in the file is logged. */
    private void load(Path file) {
        this.values.values().forEach(ConfigValue::reset);
        if (!Files.exists(file)) {
            write(file);
            return;
        }
        CommentedConfig read;
        try {
            read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        } catch (ParsingException e) {
            LOGGER.warn("Couldn't read config {}, using the defaults: {}", file, e.getMessage());
            return;
        }
        warnUnknown(read, "", file);
        this.values.forEach((path, value) -> {
            Object raw = read.get(path);
            if (raw != null && !value.load(raw))
                LOGGER.warn("Invalid config value {} = {} in {}, using the default {}", path, raw, file, value.getDefault());
        });
    }

    private void warnUnknown(UnmodifiableConfig section, String prefix, Path file) {
        for (UnmodifiableConfig.Entry entry : section.entrySet()) {
            String path = prefix + entry.getKey();
            if (entry.getValue() instanceof UnmodifiableConfig inner) warnUnknown(inner, path + ".", file);
            else if (!this.values.containsKey(path)) LOGGER.warn("Unknown config value {} in {}", path, file);
        }
    }

    /** Writes every value at its default under its section, each with its comment and its range or choices. */
    private void write(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        this.values.forEach((path, value) -> {
            out.set(path, value.get() instanceof Enum<?> choice ? choice.name() : value.get());
            out.setComment(path, value.allowed() == null ? value.comment() : value.comment() + "\n" + value.allowed());
        });
        this.sectionComments.forEach(out::setComment);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
    }
}

// Stand-in for Minecraft's TagLoader (net.minecraft.tags): reads a registry's tag files
// (data/<ns>/tags/<registry>/<path>.json with "values": ids, "#"tag ids or {"id", "required"}) and binds them.
package net.minecraft.tags;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike Minecraft's loader, this stub reads one file per tag id, so a tag spread over several
 * packs is not merged and the "replace" field is ignored; a missing required element only logs a
 * warning and a missing tag reference is skipped, where Minecraft drops the whole tag.
 */
public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);

    private TagLoader() {
    }

    /** Loads every tag file of the registry from the resources and binds the tags; returns how many it bound. */
    public static <T> int loadAndBind(ResourceManager resources, Registry<T> registry) {
        Identifier name = registry.key().identifier();
        String folder = "tags/" + (name.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? "" : name.getNamespace() + "/") + name.getPath();
        Map<Identifier, List<JsonElement>> files = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> entry : resources.listResources(folder, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = entry.getKey().getPath();
            Identifier id = entry.getKey().withPath(path.substring(folder.length() + 1, path.length() - ".json".length()));
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<JsonElement> values = new ArrayList<>();
                json.getAsJsonArray("values").forEach(values::add);
                files.put(id, values);
            } catch (Exception e) {
                LOGGER.error("Couldn't load tag {} of {}", id, name, e);
            }
        }
        for (Identifier id : files.keySet()) {
            List<T> values = new ArrayList<>(resolve(id, files, registry, new HashSet<>()));
            registry.bindTag(TagKey.create(registry.key(), id), values);
        }
        return files.size();
    }

    private static <T> Set<T> resolve(Identifier tag, Map<Identifier, List<JsonElement>> files, Registry<T> registry, Set<Identifier> seen) {
        Set<T> values = new LinkedHashSet<>();
        if (!seen.add(tag)) {
            LOGGER.error("Tag {} includes itself", tag);
            return values;
        }
        for (JsonElement element : files.getOrDefault(tag, List.of())) {
            String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
            boolean required = !element.isJsonObject() || !element.getAsJsonObject().has("required")
                    || element.getAsJsonObject().get("required").getAsBoolean();
            if (entry.startsWith("#")) {
                Identifier inner = Identifier.parse(entry.substring(1));
                if (files.containsKey(inner)) {
                    values.addAll(resolve(inner, files, registry, seen));
                } else {
                    registry.get(TagKey.create(registry.key(), inner)).ifPresent(set -> set.stream().forEach(holder -> values.add(holder.value())));
                }
            } else {
                registry.getOptional(Identifier.parse(entry)).ifPresentOrElse(values::add, () -> {
                    if (required) LOGGER.warn("Tag {} names {}, which is not in {}", tag, entry, registry.key().identifier());
                });
            }
        }
        seen.remove(tag);
        return values;
    }
}

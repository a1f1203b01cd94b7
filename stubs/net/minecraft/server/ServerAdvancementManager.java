// Stand-in for Minecraft's ServerAdvancementManager (net.minecraft.server): the advancements of the data resources
// (data/<namespace>/advancement/<path>.json), by id; only their display (icon, title, frame) is read.
package net.minecraft.server;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStackTemplate;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerAdvancementManager.class);
    private static final String FOLDER = "advancement";

    private Map<Identifier, AdvancementHolder> advancements = Map.of();

    public void reload(ResourceManager resources) {
        Map<Identifier, AdvancementHolder> loaded = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> entry : resources.listResources(FOLDER, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = entry.getKey().getPath();
            Identifier id = entry.getKey().withPath(path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject display = json.getAsJsonObject("display");
                loaded.put(id, new AdvancementHolder(id, new Advancement(Optional.ofNullable(display == null ? null : display(display)))));
            } catch (Exception e) {
                LOGGER.error("Couldn't load advancement {}", id, e);
            }
        }
        advancements = Map.copyOf(loaded);
        LOGGER.info("Loaded {} advancements", advancements.size());
    }

    private static DisplayInfo display(JsonObject display) {
        JsonObject icon = display.getAsJsonObject("icon");
        // The icon's item comes from "id" or else from "item" here, while Minecraft's item-stack
        // codec reads "id".
        Identifier item = Identifier.parse(icon.has("id") ? icon.get("id").getAsString() : icon.get("item").getAsString());
        int count = icon.has("count") ? icon.get("count").getAsInt() : 1;
        AdvancementType type = display.has("frame") ? AdvancementType.byName(display.get("frame").getAsString()) : AdvancementType.TASK;
        return new DisplayInfo(new ItemStackTemplate(BuiltInRegistries.ITEM.wrapAsHolder(BuiltInRegistries.ITEM.getValue(item)), count),
                component(display.get("title")), type);
    }

    private static Component component(JsonElement json) {
        // A title that the component codec cannot parse becomes its raw JSON as literal text here,
        // whereas in Minecraft the whole advancement fails to load.
        return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, json).result()
                .orElseGet(() -> Component.literal(json.toString()));
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}

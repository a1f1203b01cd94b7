// Stand-in for Minecraft's ComponentSerialization (net.minecraft.network.chat): saves components as text JSON/NBT
// (a plain string, or a map with text/translate, with, fallback, color, bold, italic, extra) and sends them as NBT.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            return decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            return DataResult.success(encode(ops, value));
        }
    };
    /**
     * Minecraft's stream codec writes the encoded tag itself and throws on a tag it cannot parse;
     * this stub nests the tag in a compound under "c" and reads a failed parse as an empty
     * component.
     */
    public static final StreamCodec<ByteBuf, Component> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(
            tag -> CODEC.parse(NbtOps.INSTANCE, tag.get("c")).result().orElseGet(Component::empty),
            component -> {
                CompoundTag tag = new CompoundTag();
                tag.put("c", CODEC.encodeStart(NbtOps.INSTANCE, component).getOrThrow());
                return tag;
            });
    public static final StreamCodec<ByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC = ByteBufCodecs.optional(STREAM_CODEC);

    private ComponentSerialization() {
    }

    private static <T> T encode(DynamicOps<T> ops, Component component) {
        Style style = component.getStyle();
        if (component.getContents() instanceof PlainTextContents(String text) && style.isEmpty() && component.getSiblings().isEmpty()) {
            return ops.createString(text);
        }
        Map<String, T> map = new LinkedHashMap<>();
        if (component.getContents() instanceof TranslatableContents translatable) {
            map.put("translate", ops.createString(translatable.getKey()));
            if (translatable.getFallback() != null) map.put("fallback", ops.createString(translatable.getFallback()));
            if (translatable.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : translatable.getArgs()) {
                    args.add(arg instanceof Component c ? encode(ops, c)
                            : arg instanceof Number n ? ops.createNumeric(n)
                            : arg instanceof Boolean b ? ops.createBoolean(b) : ops.createString(String.valueOf(arg)));
                }
                map.put("with", ops.createList(args));
            }
        } else {
            map.put("text", ops.createString(component.getContents().text()));
        }
        // Always writes a hex code, where Minecraft writes the name of a named formatting colour;
        // click and hover events, font and insertion, which Minecraft also saves, have no field in
        // this stub's Style.
        if (style.color() != null) map.put("color", ops.createString(String.format("#%06X", style.color())));
        if (style.bold()) map.put("bold", ops.createBoolean(true));
        if (style.italic()) map.put("italic", ops.createBoolean(true));
        if (style.underlined()) map.put("underlined", ops.createBoolean(true));
        if (style.strikethrough()) map.put("strikethrough", ops.createBoolean(true));
        if (style.obfuscated()) map.put("obfuscated", ops.createBoolean(true));
        if (!component.getSiblings().isEmpty()) {
            map.put("extra", ops.createList(component.getSiblings().stream().map(sibling -> encode(ops, sibling)).toList()));
        }
        return ops.createMap(map);
    }

    private static <T> DataResult<Component> decode(DynamicOps<T> ops, T input) {
        Optional<String> plain = ops.getStringValue(input).result();
        if (plain.isPresent()) return DataResult.success(Component.literal(plain.get()));
        Optional<Map<String, T>> found = ops.getMap(input).result();
        // A list fails here, while Minecraft's codec accepts a list of components and reads it as
        // the first element with the rest appended as siblings.
        if (found.isEmpty()) return DataResult.error(() -> "Not a text component: " + input);
        Map<String, T> map = found.get();
        MutableComponent component;
        if (map.containsKey("translate")) {
            String key = ops.getStringValue(map.get("translate")).result().orElse("");
            String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
            List<Object> args = new ArrayList<>();
            for (T arg : map.containsKey("with") ? ops.getList(map.get("with")).result().orElse(List.of()) : List.<T>of()) {
                Optional<Number> number = ops.getNumberValue(arg).result();
                if (number.isPresent()) {
                    args.add(number.get());
                } else {
                    DataResult<Component> inner = decode(ops, arg);
                    if (inner.error().isPresent()) return inner;
                    args.add(inner.getOrThrow());
                }
            }
            component = Component.translatableWithFallback(key, fallback, args.toArray());
        } else if (map.containsKey("text")) {
            component = Component.literal(ops.getStringValue(map.get("text")).result().orElse(""));
        } else {
            return DataResult.error(() -> "A text component needs text or translate: " + input);
        }
        Style style = Style.EMPTY;
        if (map.containsKey("color")) {
            String color = ops.getStringValue(map.get("color")).result().orElse("");
            if (color.startsWith("#")) {
                style = style.withColor(Integer.parseInt(color.substring(1), 16));
            } else {
                for (net.minecraft.ChatFormatting format : net.minecraft.ChatFormatting.values()) {
                    if (format.isColor() && format.getName().equals(color)) style = style.withColor(format.getColor());
                }
            }
        }
        style = new Style(style.color(), flag(ops, map, "bold"), flag(ops, map, "italic"), flag(ops, map, "underlined"),
                flag(ops, map, "strikethrough"), flag(ops, map, "obfuscated"));
        component.setStyle(style);
        for (T extra : map.containsKey("extra") ? ops.getList(map.get("extra")).result().orElse(List.of()) : List.<T>of()) {
            DataResult<Component> sibling = decode(ops, extra);
            if (sibling.error().isPresent()) return sibling;
            component.append(sibling.getOrThrow());
        }
        return DataResult.success(component);
    }

    private static <T> boolean flag(DynamicOps<T> ops, Map<String, T> map, String key) {
        return map.containsKey(key) && ops.getBooleanValue(map.get(key)).result().orElse(false);
    }
}

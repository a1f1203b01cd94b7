/*
 * Holds the saved details of one mob trophy: the entity id, who slew it and when, a rarity id, a
 * tag of appearance data, an optional title, a kill count and a gilded flag. CODEC handles saved
 * data and fills in defaults for absent fields. STREAM_CODEC sends every field over the network.
 * The record is immutable, so the with-methods return changed copies. The other methods turn the
 * stored data into display text and an icon item, and they look up the entity id in the built-in
 * registry on every call.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Optional;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.ResolvableProfile;

import org.jetbrains.annotations.Nullable;

public record MobTrophyRecord(Identifier entity, String slayer, long slainAt, Identifier rarity, CompoundTag look, Optional<Component> title, int kills, boolean gilded) {
    /**
     * Only entity and slain_at are required. When other fields are absent on load, the record gets
     * an empty slayer, the common rarity id, an empty look tag, no title, zero kills and not
     * gilded.
     */
    public static final Codec<MobTrophyRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("entity").forGetter(MobTrophyRecord::entity),
            Codec.STRING.optionalFieldOf("slayer", "").forGetter(MobTrophyRecord::slayer),
            Codec.LONG.fieldOf("slain_at").forGetter(MobTrophyRecord::slainAt),
            PedestalRarities.ID_CODEC.optionalFieldOf("rarity", PedestalRarities.COMMON.id()).forGetter(MobTrophyRecord::rarity),
            CompoundTag.CODEC.optionalFieldOf("look", new CompoundTag()).forGetter(MobTrophyRecord::look),
            ComponentSerialization.CODEC.optionalFieldOf("title").forGetter(MobTrophyRecord::title),
            Codec.INT.optionalFieldOf("kills", 0).forGetter(MobTrophyRecord::kills),
            Codec.BOOL.optionalFieldOf("gilded", false).forGetter(MobTrophyRecord::gilded)
    ).apply(instance, MobTrophyRecord::new));

    /**
     * Unlike CODEC, this has no defaults, so every field is always written. Both sides read the
     * fields in this fixed order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MobTrophyRecord> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, MobTrophyRecord::entity,
            ByteBufCodecs.STRING_UTF8, MobTrophyRecord::slayer,
            ByteBufCodecs.VAR_LONG, MobTrophyRecord::slainAt,
            Identifier.STREAM_CODEC, MobTrophyRecord::rarity,
            ByteBufCodecs.COMPOUND_TAG, MobTrophyRecord::look,
            ComponentSerialization.OPTIONAL_STREAM_CODEC, MobTrophyRecord::title,
            ByteBufCodecs.VAR_INT, MobTrophyRecord::kills,
            ByteBufCodecs.BOOL, MobTrophyRecord::gilded,
            MobTrophyRecord::new
    );

    /**
     * These shorter constructors chain down one step at a time. Each fills the next missing field
     * with the same default that CODEC uses.
     */
    public MobTrophyRecord(Identifier entity, String slayer, long slainAt, Identifier rarity) {
        this(entity, slayer, slainAt, rarity, new CompoundTag());
    }

    public MobTrophyRecord(Identifier entity, String slayer, long slainAt, Identifier rarity, CompoundTag look) {
        this(entity, slayer, slainAt, rarity, look, Optional.empty());
    }

    public MobTrophyRecord(Identifier entity, String slayer, long slainAt, Identifier rarity, CompoundTag look, Optional<Component> title) {
        this(entity, slayer, slainAt, rarity, look, title, 0, false);
    }

    public MobTrophyRecord withTitle(Optional<Component> title) {
        return new MobTrophyRecord(entity, slayer, slainAt, rarity, look, title, kills, gilded);
    }

    /**
     * Kills and rarity change together here. Neither value is checked.
     */
    public MobTrophyRecord withKills(int kills, Identifier rarity) {
        return new MobTrophyRecord(entity, slayer, slainAt, rarity, look, title, kills, gilded);
    }

    public MobTrophyRecord withGilded(boolean gilded) {
        return new MobTrophyRecord(entity, slayer, slainAt, rarity, look, title, kills, gilded);
    }

    /**
     * An explicit title always wins, even on a gilded trophy. Without a title, a gilded trophy
     * wraps the mob name in the gilded translation.
     */
    public Component displayName() {
        return title.orElseGet(() -> gilded
                ? Component.translatable("trophypedestals.pedestal.gilded", mobName())
                : mobName());
    }

    /**
     * With kills 3, the line passes both the slayer and 3 to the count translation. With zero or
     * negative kills, it falls back to the plain slain_by line.
     */
    public Component slainLine() {
        return kills > 0
                ? Component.translatable("trophypedestals.pedestal.slain_by_count", slayer, kills)
                : slainBy();
    }

    /**
     * This returns null when the id is not registered, for example after the mob's mod is removed.
     */
    public @Nullable EntityType<?> type() {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(entity).orElse(null);
    }

    /**
     * A blank or missing CustomName in the look tag falls through to the registry description. For
     * an unregistered id, it falls through to the raw id text.
     */
    public Component mobName() {
        String customName = look.read("CustomName", ComponentSerialization.CODEC)
                .map(Component::getString).orElse("");
        if (!customName.isBlank()) return Component.literal(customName);
        EntityType<?> type = type();
        return type == null ? Component.literal(entity.toString()) : type.getDescription();
    }

    /**
     * A Statues.FIGURE entry with a profile key becomes a player head. If the profile fails to
     * decode, the head stays unskinned.
     */
    public ItemStack icon() {
        EntityType<?> type = type();
        if (type == Statues.FIGURE && look.contains("profile")) {
            ItemStack head = new ItemStack(Items.PLAYER_HEAD);
            look.read("profile", ResolvableProfile.CODEC)
                    .ifPresent(profile -> head.set(DataComponents.PROFILE, profile));
            return head;
        }

        // A null type, or a type with no spawn egg, shows a spawner instead.
        return Optional.ofNullable(type)
                .flatMap(SpawnEggItem::byId)
                .map(item -> new ItemStack(item.value()))
                .orElseGet(() -> new ItemStack(Items.SPAWNER));
    }

    /**
     * The CODEC default of "" makes a decoded record without a slayer count as not slain.
     */
    public boolean slain() {
        return !slayer.isBlank();
    }

    public Component slainBy() {
        return Component.translatable("trophypedestals.pedestal.slain_by", slayer);
    }

    /**
     * slainAt is read as epoch milliseconds. The text uses the running machine's default zone and
     * locale, so the same trophy can show different dates on different machines.
     */
    public Component date() {
        DateTimeFormatter format = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
                .withZone(ZoneId.systemDefault());
        return Component.literal(format.format(Instant.ofEpochMilli(slainAt)));
    }
}

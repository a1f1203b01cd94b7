/*
 * Holds one trophy's data as an immutable record: what kind and subject it is for, who unlocked it
 * and when, its rarity, and an optional title and icon. CODEC saves it as named fields and
 * STREAM_CODEC sends it over the network. The helper methods build the text shown for the unlocker
 * and for the unlock time.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Optional;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

public record PedestalRecord(Identifier kind, Identifier subject, Unlocker unlocker,
                             String name, long unlockedAt, Identifier rarity,
                             Optional<Component> title, Optional<Identifier> icon) {

    /**
     * Absent fields fall back on load. A missing name becomes the empty string and a missing
     * rarity becomes the common rarity's id. Title and icon stay empty Optionals and are left out
     * when saving.
     */
    public static final Codec<PedestalRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("kind").forGetter(PedestalRecord::kind),
            Identifier.CODEC.fieldOf("subject").forGetter(PedestalRecord::subject),
            Unlocker.CODEC.fieldOf("unlocker").forGetter(PedestalRecord::unlocker),
            Codec.STRING.optionalFieldOf("name", "").forGetter(PedestalRecord::name),
            Codec.LONG.fieldOf("unlocked_at").forGetter(PedestalRecord::unlockedAt),
            PedestalRarities.ID_CODEC.optionalFieldOf("rarity", PedestalRarities.COMMON.id()).forGetter(PedestalRecord::rarity),
            ComponentSerialization.CODEC.optionalFieldOf("title").forGetter(PedestalRecord::title),
            Identifier.CODEC.optionalFieldOf("icon").forGetter(PedestalRecord::icon)
    ).apply(i, PedestalRecord::new));

    /**
     * Unlike CODEC, this writes every field, including an empty name and the rarity. The unlocker
     * travels as its ordinal in a var-int, so PLAYER, TEAM and SERVER go as 0, 1 and 2, and both
     * sides need the same constant order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PedestalRecord> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, PedestalRecord::kind,
            Identifier.STREAM_CODEC, PedestalRecord::subject,
            ByteBufCodecs.VAR_INT.map(i -> Unlocker.values()[i], Unlocker::ordinal), PedestalRecord::unlocker,
            ByteBufCodecs.STRING_UTF8, PedestalRecord::name,
            ByteBufCodecs.VAR_LONG, PedestalRecord::unlockedAt,
            Identifier.STREAM_CODEC, PedestalRecord::rarity,
            ComponentSerialization.OPTIONAL_STREAM_CODEC, PedestalRecord::title,
            ByteBufCodecs.optional(Identifier.STREAM_CODEC), PedestalRecord::icon,
            PedestalRecord::new
    );

    /**
     * Builds a record with no title and no icon.
     */
    public PedestalRecord(Identifier kind, Identifier subject, Unlocker unlocker, String name, long unlockedAt, Identifier rarity) {
        this(kind, subject, unlocker, name, unlockedAt, rarity, Optional.empty(), Optional.empty());
    }

    /**
     * Returns a copy with only the title replaced; this record is left unchanged.
     */
    public PedestalRecord withTitle(Optional<Component> title) {
        return new PedestalRecord(this.kind, this.subject, this.unlocker, this.name, this.unlockedAt, this.rarity, title, this.icon);
    }

    /**
     * A server unlock uses a key with no argument, so the name is not shown. A player or team
     * unlock passes the name as the key's argument.
     */
    public Component unlockedBy() {
        return this.unlocker == Unlocker.SERVER
                ? Component.translatable("trophypedestals.pedestal.unlocked_by_server")
                : Component.translatable("trophypedestals.pedestal.unlocked_by", this.name);
    }

    /**
     * Reads unlockedAt as milliseconds since the epoch and formats it with a medium date and short
     * time, in the JVM's default zone and locale. For example, 0 shows as midnight UTC on the
     * first of January 1970, shifted to local time.
     */
    public Component date() {
        DateTimeFormatter format = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).withZone(ZoneId.systemDefault());
        return Component.literal(format.format(Instant.ofEpochMilli(this.unlockedAt)));
    }

    public enum Unlocker implements StringRepresentable {
        PLAYER, TEAM, SERVER;

        /**
         * Saves each constant by its lowercase name, so TEAM is stored as "team".
         */
        public static final Codec<Unlocker> CODEC = StringRepresentable.fromEnum(Unlocker::values);

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}

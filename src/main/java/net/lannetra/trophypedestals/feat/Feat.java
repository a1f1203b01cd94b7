/*
 * Describes a feat and the codecs that decode it from datapack JSON. Feat.CODEC reads a trigger
 * plus optional fields, and Trigger.CODEC dispatches on the "type" string to one of three map
 * codecs. Each trigger's type() returns the same key its codec is chosen by, so encoding and
 * decoding agree. Target turns an entity id or a "#" tag string into something that can test
 * entity types.
 */
package net.lannetra.trophypedestals.feat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.EntityType;

/** One feat: a trigger and the trophy it rewards, as read from a datapack JSON file. */
public record Feat(Trigger trigger, Optional<Component> title, Optional<Identifier> icon,
		Identifier rank, Optional<Identifier> pedestal, boolean once) {

	/**
	 * Absent fields fall back: rank to the COMMON rarity id, once to true, and title, icon and
	 * pedestal to empty.
	 */
	public static final Codec<Feat> CODEC = RecordCodecBuilder.create(inst -> inst.group(
		Trigger.CODEC.fieldOf("trigger").forGetter(Feat::trigger),
		ComponentSerialization.CODEC.optionalFieldOf("title").forGetter(Feat::title),
		Identifier.CODEC.optionalFieldOf("icon").forGetter(Feat::icon),
		PedestalRarities.ID_CODEC.optionalFieldOf("rank", PedestalRarities.COMMON.id()).forGetter(Feat::rank),
		Identifier.CODEC.optionalFieldOf("pedestal").forGetter(Feat::pedestal),
		Codec.BOOL.optionalFieldOf("once", true).forGetter(Feat::once)
	).apply(inst, Feat::new));

	/** What a feat listens for. {@code type} picks the trigger; the shape follows from it. */
	public sealed interface Trigger permits AdvancementTrigger, StatTrigger, FirstKillTrigger {

		/**
		 * Reads the "type" string first, then decodes the rest of the same object with the chosen
		 * map codec; encoding picks the key from type(). An unknown type fails with an error that
		 * names the three valid ones.
		 */
		Codec<Trigger> CODEC = Codec.STRING.partialDispatch("type",
			trigger -> DataResult.success(trigger.type()), type -> switch (type) {
				case "advancement" -> DataResult.success(AdvancementTrigger.CODEC);
				case "stat" -> DataResult.success(StatTrigger.CODEC);
				case "first_kill" -> DataResult.success(FirstKillTrigger.CODEC);
				default -> DataResult.error(() -> "Unknown trigger type \"" + type
					+ "\" (advancement, stat or first_kill)");
			});

		/**
		 * Must return exactly one of the switch keys above, or encoding a trigger would choose no
		 * codec.
		 */
		String type();
	}

	/** Fires when the advancement is granted. */
	public record AdvancementTrigger(Identifier advancement) implements Trigger {
		/**
		 * The advancement id is required; the object has no other fields.
		 */
		static final MapCodec<AdvancementTrigger> CODEC = Identifier.CODEC.fieldOf("advancement")
			.xmap(AdvancementTrigger::new, AdvancementTrigger::advancement);

		@Override
		public String type() { return "advancement"; }
	}

	/** Fires once the stat counter reaches the threshold. */
	public record StatTrigger(Identifier stat, Identifier value, int atLeast) implements Trigger {
		/**
		 * stat defaults to minecraft:custom, and at_least must be at least 1, so 0 or a negative
		 * value fails decoding.
		 */
		static final MapCodec<StatTrigger> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
			Identifier.CODEC.optionalFieldOf("stat", Identifier.withDefaultNamespace("custom")).forGetter(StatTrigger::stat),
			Identifier.CODEC.fieldOf("value").forGetter(StatTrigger::value),
			Codec.intRange(1, Integer.MAX_VALUE).fieldOf("at_least").forGetter(StatTrigger::atLeast)
		).apply(inst, StatTrigger::new));

		@Override
		public String type() { return "stat"; }
	}

	/** How a mob kill is remembered: once per server, or once by each player. */
	public enum Scope implements StringRepresentable {
		SERVER, PLAYER;

		/**
		 * fromEnum matches on getSerializedName, so the JSON values are "server" and "player".
		 */
		static final Codec<Scope> CODEC = StringRepresentable.fromEnum(Scope::values);

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/** Fires on the first kill of the target. */
	public record FirstKillTrigger(Target entity, Scope scope) implements Trigger {
		/**
		 * scope may be left out and then means once per server.
		 */
		static final MapCodec<FirstKillTrigger> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
			Target.CODEC.fieldOf("entity").forGetter(FirstKillTrigger::entity),
			Scope.CODEC.optionalFieldOf("scope", Scope.SERVER).forGetter(FirstKillTrigger::scope)
		).apply(inst, FirstKillTrigger::new));

		@Override
		public String type() { return "first_kill"; }
	}

	/** A single entity type, or an entity type tag named with a leading {@code #}. */
	public record Target(Identifier id, boolean tag) {
		/**
		 * parse may fail on decode, while toString always encodes, and the two round-trip:
		 * "#minecraft:raiders" decodes to a tag target and encodes back to the same text.
		 */
		static final Codec<Target> CODEC = Codec.STRING.comapFlatMap(Target::parse, Target::toString);

		static DataResult<Target> parse(String text) {
			// "#minecraft:raiders" is read as minecraft:raiders with tag true, and
			// "minecraft:zombie" with tag false; an id Identifier.read rejects gives an error
			// result instead of a Target.
			boolean tag = text.startsWith("#");
			return Identifier.read(tag ? text.substring(1) : text).map(id -> new Target(id, tag));
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		public boolean matches(EntityType<?> type) {
			// The raw cast lets the holder be checked against a TagKey and an id typed for
			// EntityType<?>.
			Holder<EntityType<?>> holder = (Holder) type.builtInRegistryHolder();
			// A tag target tests tag membership, and a plain target compares the type's registry
			// key with id.
			return tag ? holder.is(TagKey.create(Registries.ENTITY_TYPE, id)) : holder.is(id);
		}

		@Override
		public String toString() {
			return (tag ? "#" : "") + id;
		}
	}
}

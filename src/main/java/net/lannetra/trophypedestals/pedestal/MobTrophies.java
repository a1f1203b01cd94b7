/*
 * Mob and player deaths are caught by a server-side death listener, which rolls a trophy pedestal
 * item, credits the slayer's Trophy Ledger and drops the item where the victim died. A trophy's
 * rarity follows the configured mode: none, strength (type tags first, then max health plus four
 * times attack damage), or the killer's kill statistic for that type measured against per-type
 * thresholds. Placed pedestals call playSound and grow, and grow periodically re-reads an online
 * slayer's kill statistic to store the count and raise the rarity. Every trophy stack is finished
 * by record, which writes the component and a rarity-coloured name.
 */
package net.lannetra.trophypedestals.pedestal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.lannetra.coolcatcore.api.event.v2.common.LivingEvents;
import net.lannetra.coolcatcore.api.event.v2.core.EventResult;
import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Mob trophies: pedestals that carry a slain mob. Here they are rolled on death, ranked by rarity, voiced and grown by the slayer's kills.
 */
public final class MobTrophies {

    /** Mob trophies that drop as legendary pedestals. */
    public static final TagKey<EntityType<?>> LEGENDARY = TagKey.create(Registries.ENTITY_TYPE, TrophyPedestalsMod.id("legendary_mob_trophies"));

    /** Mob trophies that drop as epic pedestals. */
    public static final TagKey<EntityType<?>> EPIC = TagKey.create(Registries.ENTITY_TYPE, TrophyPedestalsMod.id("epic_mob_trophies"));

    /** Mobs that never drop a trophy. */
    public static final TagKey<EntityType<?>> NONE = TagKey.create(Registries.ENTITY_TYPE, TrophyPedestalsMod.id("no_mob_trophy"));

    /**
     * Private so the class is never instantiated; everything here is static.
     */
    private MobTrophies() {}

    /** Hooks mob deaths up to drop trophies and count them in the Trophy Ledger. */
    public static void init() {
        // Every path returns EventResult.pass(), so the listener only adds a drop and never
        // interrupts the death.
        LivingEvents.DEATH.register((LivingEntity entity, DamageSource source) -> {
            // Client-side deaths are skipped, since the drop and the ledger need a ServerLevel and
            // its random source.
            if (!(entity.level() instanceof ServerLevel level)) return EventResult.pass();

            ItemStack trophy = roll(entity, source, level.getRandom());
            if (trophy != null) {
                MobTrophyRecord record = trophy.get(Pedestals.MOB_TROPHY.get());
                // The ledger is credited only when the stack carries a mob trophy record and the
                // killer is a server player; gild keeps the record, so gilded trophies count too.
                if (record != null && source.getEntity() instanceof ServerPlayer slayer) TrophyLedger.collect(slayer, record);
                entity.spawnAtLocation(level, trophy);
            }
            return EventResult.pass();
        });
    }

    /**
     * The trophy a dying mob drops; null when none drops this time. Only kills by a player roll, and a rolled trophy may come out gilded.
     */
    @Nullable
    public static ItemStack roll(LivingEntity entity, DamageSource source, RandomSource random) {
        // Players are routed first because droppable rejects every Player, so they would otherwise
        // never reach a roll.
        if (entity instanceof ServerPlayer victim) return rollPlayer(victim, source, random);

        if (!TrophyPedestalsConfig.MOB_TROPHIES.get() || !droppable(entity)) return null;
        if (!(source.getEntity() instanceof ServerPlayer player)) return null;
        // nextDouble is in [0, 1), so with a chance of 0.05 a roll of 0.03 continues and 0.07
        // drops nothing; a chance of 1 or more always passes and 0 or less never does.
        if (random.nextDouble() >= TrophyPedestalsConfig.MOB_TROPHY_CHANCE.get()) return null;

        Identifier rank = rank(entity, player);
        // This overload takes the living mob, so its look is captured; the timestamp is wall-clock
        // milliseconds.
        ItemStack trophy = trophy(Pedestals.DEFAULT.get(), entity, player.getName().getString(), System.currentTimeMillis(), rank);
        // Gilding is a second, independent roll made only after a trophy has already been won.
        return random.nextDouble() < TrophyPedestalsConfig.GILDED_CHANCE.get() ? gild(trophy) : trophy;
    }

    /**
     * The trophy a <em>player</em> drops when another player slays them: a figure wearing the victim's look. Killing yourself drops nothing.
     */
    @Nullable
    public static ItemStack rollPlayer(ServerPlayer victim, DamageSource source, RandomSource random) {
        if (!TrophyPedestalsConfig.PLAYER_TROPHIES.get()) return null;
        // Kills by non-players and self-kills both return null here.
        if (!(source.getEntity() instanceof ServerPlayer killer) || killer == victim) return null;
        // Player trophies reuse the mob trophy chance and never get a gilded roll.
        if (random.nextDouble() >= TrophyPedestalsConfig.MOB_TROPHY_CHANCE.get()) return null;
        Identifier rank = rank(victim, killer);
        // The figure type carries the victim's look, while the slayer name stored is the killer's.
        return trophy(Pedestals.DEFAULT.get(), Statues.FIGURE, Statues.look(victim), killer.getName().getString(), System.currentTimeMillis(), rank);
    }

    /** The mob trophy of every collectable mob, for the creative tab. */
    public static void creativeTrophies(FeatureFlagSet features, Consumer<ItemStack> output) {
        // Creative trophies have an empty slayer and a time of 0, and their rarity comes from the
        // type's strength or tag regardless of the configured rarity mode.
        for (EntityType<?> type : collectable(features)) output.accept(trophy(Pedestals.DEFAULT.get(), type, "", 0, rarity(type)));
    }

    /** Every enabled, droppable mob type with attributes, ordered by rarity, then by name. */
    public static List<EntityType<?>> collectable(FeatureFlagSet features) {
        // Holding the display name in the record means each name is resolved once rather than on
        // every comparison.
        record Ranked(EntityType<?> type, PedestalRarity rarity, String name) {}

        List<Ranked> mobs = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Players and armour stands are excluded here to match what droppable refuses for live
            // entities.
            if (type == EntityTypes.PLAYER || type == EntityTypes.ARMOR_STAND) continue;
            if (type.builtInRegistryHolder().is(NONE) || !type.isEnabled(features)) continue;
            PedestalRarity rarity = rarity(type);
            // A null rarity means the type has no attribute supplier, so it is left out.
            if (rarity != null) mobs.add(new Ranked(type, rarity, type.getDescription().getString()));
        }

        // Lower rank sorts first; ties between the same rarity fall back to a case-insensitive
        // display name order.
        mobs.sort(Comparator.<Ranked>comparingInt(m -> m.rarity().rank()).thenComparing(Ranked::name, String.CASE_INSENSITIVE_ORDER));

        return mobs.stream().map(Ranked::type).toList();
    }

    /** Whether this mob can drop a trophy. Players and stands never do. */
    public static boolean droppable(LivingEntity entity) {
        return !(entity instanceof Player) && !(entity instanceof ArmorStand) && !entity.getType().builtInRegistryHolder().is(NONE);
    }

    /** The rarity id a kill earns under the configured rarity mode. */
    public static Identifier rank(LivingEntity victim, ServerPlayer killer) {
        // In NONE mode the trophy gets the none id, which record renders white and count never
        // grows.
        return switch (TrophyPedestalsConfig.MOB_TROPHY_RARITY.get()) {
            case NONE -> PedestalRarities.NONE;
            case STRENGTH -> rarity(victim).id();
            // The killer's statistic is read as it stands when the death event fires.
            case KILLS -> byKills(victim.getType(), killer.getStats().getValue(Stats.ENTITY_KILLED, victim.getType())).id();
        };
    }

    /** The rarity earned by how many of this mob type the killer has slain. */
    public static PedestalRarity byKills(EntityType<?> type, int kills) {
        int[] counts = killCounts(type);
        // Thresholds are tested from legendary downward, so the highest one met wins: with counts
        // {10, 25, 50, 100}, 30 kills fail 100 and 50 and pass 25, giving rare; 9 kills give
        // common.
        return kills >= counts[3] ? PedestalRarities.LEGENDARY
                : kills >= counts[2] ? PedestalRarities.EPIC
                : kills >= counts[1] ? PedestalRarities.RARE
                : kills >= counts[0] ? PedestalRarities.UNCOMMON
                : PedestalRarities.COMMON;
    }

    /**
     * The kill counts a trophy needs for uncommon, rare, epic and legendary: an override naming the mob's id wins, then the first override naming one of
     * its tags, then the global defaults. Unreadable overrides are warned about once.
     */
    public static int[] killCounts(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        int[] byTag = null;
        // Overrides are scanned in config order on every call; an id match returns at once even
        // after a tag match, so an id always beats a tag, and only the first matching tag is kept.
        for (String entry : TrophyPedestalsConfig.KILLS_OVERRIDES.get()) {
            // An entry such as "modid:mob = 5, 10, 20, 40" is split at its first '='; text before
            // it is the target, text after it the counts.
            int split = entry.indexOf('=');
            int[] counts = split < 0 ? null : counts(entry.substring(split + 1));
            String target = split < 0 ? "" : entry.substring(0, split).trim();
            if (counts == null || target.isEmpty()) {
                // Set.add is true only the first time an exact entry string is seen, so each bad
                // entry is logged once per run.
                if (WARNED_OVERRIDES.add(entry)) TrophyPedestalsMod.LOGGER.warn("Can't read the mob_trophies.kills.overrides entry \"{}\"; it needs \"<mob id or #tag> = uncommon, rare, epic, legendary\"", entry);
            } else if (target.startsWith("#")) {
                // A tag target that does not parse as an identifier is skipped without a warning.
                Identifier tag = Identifier.tryParse(target.substring(1));
                if (byTag == null && tag != null && type.builtInRegistryHolder().is(TagKey.create(Registries.ENTITY_TYPE, tag))) byTag = counts;
            } else if (id.equals(Identifier.tryParse(target))) {
                return counts;
            }
        }
        // The global defaults are read fresh each call and, unlike override counts, are not
        // clamped to at least 1.
        return byTag != null ? byTag : new int[]{ TrophyPedestalsConfig.KILLS_UNCOMMON.get(), TrophyPedestalsConfig.KILLS_RARE.get(), TrophyPedestalsConfig.KILLS_EPIC.get(), TrophyPedestalsConfig.KILLS_LEGENDARY.get() };
    }

    /** Four kill counts parsed from "uncommon, rare, epic, legendary"; null when the text is not four numbers (no throwing across the config). */
    private static int @Nullable [] counts(String text) {
        // String.split drops trailing empty pieces, so "1,2,3," yields three parts and is
        // rejected.
        String[] parts = text.split(",");
        if (parts.length != 4) return null;
        int[] counts = new int[4];
        try {
            // Each value is clamped to at least 1, so "0, 5, 10, 20" becomes {1, 5, 10, 20}; any
            // non-number makes the whole entry null.
            for (int i = 0; i < 4; i++) counts[i] = Math.max(1, Integer.parseInt(parts[i].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        return counts;
    }

    /**
     * Raw override entries already warned about; it is never cleared, so the warning stays once
     * per run.
     */
    private static final Set<String> WARNED_OVERRIDES = ConcurrentHashMap.newKeySet();

    /** Minimum ticks between two voices from the same pedestal. */
    private static final int SOUND_COOLDOWN = 20;

    // How often a pedestal looks at its trophy (ticks; staggered by position).
    private static final int GROW_CHECK = 200;

    /** The rarity of a live mob: its tag, else its strength. */
    public static PedestalRarity rarity(LivingEntity entity) {
        // Tags outrank strength.
        PedestalRarity tagged = tagged(entity.getType());
        if (tagged != null) return tagged;
        // Example: max health 20 and attack 3 give 20 + 12 = 32, which is uncommon.
        return byStrength(strength(entity));
    }

    /**
     * The rarity of a mob type: its tag, else the strength its default attributes give. Null for anything without an attribute supplier (boats,
     * falling blocks, decorations).
     */
    @Nullable
    public static PedestalRarity rarity(EntityType<?> type) {
        // The supplier check comes before the tag check, so a tagged type without attributes still
        // returns null.
        if (!DefaultAttributes.hasSupplier(type)) return null;
        PedestalRarity tagged = tagged(type);
        if (tagged != null) return tagged;
        AttributeSupplier attributes = DefaultAttributes.getSupplier(type);
        // Types without an attack damage attribute count it as 0.
        double attack = attributes.hasAttribute(Attributes.ATTACK_DAMAGE) ? attributes.getValue(Attributes.ATTACK_DAMAGE) : 0;
        // Default attribute values are used here, so a live mob with modified attributes can rank
        // differently from its creative trophy.
        return byStrength(attributes.getValue(Attributes.MAX_HEALTH) + 4 * attack);
    }

    /** A mob's strength: its max health plus four times its attack damage. */
    public static double strength(LivingEntity entity) {
        double attack = entity.getAttribute(Attributes.ATTACK_DAMAGE) == null ? 0 : entity.getAttributeValue(Attributes.ATTACK_DAMAGE);
        return entity.getMaxHealth() + 4 * attack;
    }

    private static PedestalRarity byStrength(double strength) {
        // Bounds are half-open: a strength of 25 is uncommon, 249.9 is epic and 250 is legendary.
        return strength < 25 ? PedestalRarities.COMMON
                : strength < 50 ? PedestalRarities.UNCOMMON
                : strength < 120 ? PedestalRarities.RARE
                : strength < 250 ? PedestalRarities.EPIC
                : PedestalRarities.LEGENDARY;
    }

    /**
     * The rarity of a mob type judged in a world: its tag, else the rarity of a freshly created mob of that type. Common when the type isn't living.
     */
    public static PedestalRarity rarity(EntityType<?> type, ServerLevel level) {
        PedestalRarity tagged = tagged(type);
        if (tagged != null) return tagged;
        // The created entity is only measured; this method never adds it to the level.
        if (type.create(level, EntitySpawnReason.LOAD) instanceof LivingEntity mob) return rarity(mob);
        return PedestalRarities.COMMON;
    }

    /** The rank a deliberate type tag grants, outranking any strength; null when no tag speaks. */
    @Nullable
    public static PedestalRarity tagged(EntityType<?> type) {
        // Legendary is checked first, so a type in both tags ranks legendary; tags can only grant
        // epic or legendary.
        if (type.builtInRegistryHolder().is(LEGENDARY)) return PedestalRarities.LEGENDARY;
        if (type.builtInRegistryHolder().is(EPIC)) return PedestalRarities.EPIC;
        return null;
    }

    /** A trophy pedestal holding a mob of {@code type}. */
    public static ItemStack trophy(Block pedestal, EntityType<?> type, String slayer, long slainAt, PedestalRarity rarity) {
        return trophy(pedestal, type, slayer, slainAt, rarity.id());
    }

    /** The same trophy by its rarity's id. */
    public static ItemStack trophy(Block pedestal, EntityType<?> type, String slayer, long slainAt, Identifier rarity) {
        ItemStack stack = new ItemStack(pedestal);
        record(stack, new MobTrophyRecord(BuiltInRegistries.ENTITY_TYPE.getKey(type), slayer, slainAt, rarity));
        return stack;
    }

    /** A trophy of a slain mob that keeps how it looked. */
    public static ItemStack trophy(Block pedestal, LivingEntity mob, String slayer, long slainAt, Identifier rarity) {
        return trophy(pedestal, mob.getType(), MobLooks.capture(mob), slayer, slainAt, rarity);
    }

    /** A trophy of {@code type} wearing the given look. */
    public static ItemStack trophy(Block pedestal, EntityType<?> type, CompoundTag look, String slayer, long slainAt, Identifier rarity) {
        ItemStack stack = new ItemStack(pedestal);
        record(stack, new MobTrophyRecord(BuiltInRegistries.ENTITY_TYPE.getKey(type), slayer, slainAt, rarity, look));
        return stack;
    }

    /** Plays the trophy mob's ambient sound, else its hurt sound, at most once per cooldown. Player figures stay quiet. */
    public static void playSound(Level level, BlockPos pos, PedestalBlockEntity pedestal) {
        MobTrophyRecord record = pedestal.mobTrophy();
        // Nothing plays for an empty pedestal, a player figure, or within 20 ticks of the last
        // voice.
        if (record == null || record.type() == Statues.FIGURE || level.getGameTime() - pedestal.lastSound() < SOUND_COOLDOWN) return;

        Identifier id = record.entity();
        // The sound id is built from the mob's id, so "ns:path" looks up "ns:entity.path.ambient"
        // and falls back to "ns:entity.path.hurt"; a mob with neither stays silent.
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.fromNamespaceAndPath(id.getNamespace(), "entity." + id.getPath() + ".ambient"))
                .or(() -> BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.fromNamespaceAndPath(id.getNamespace(), "entity." + id.getPath() + ".hurt")))
                .orElse(null);
        if (sound == null) return;

        // The cooldown is stamped only when a sound actually plays.
        pedestal.markSound(level.getGameTime());
        // Glass pedestals play at half volume, and the pitch varies between 0.9 and 1.1.
        level.playSound(null, pos, sound, SoundSource.BLOCKS, pedestal.glass() ? 0.4f : 0.8f, 0.9f + level.getRandom().nextFloat() * 0.2f);
    }

    /** Now and then lets a pedestal's trophy grow by its slayer's kills. */
    public static void grow(Level level, BlockPos pos, PedestalBlockEntity pedestal) {
        // Adding the packed position staggers checks so pedestals don't all run on one tick: game
        // time 1000 plus a packed position of 400 gives 1400, which divides by 200, so that
        // pedestal checks.
        if ((level.getGameTime() + pos.asLong()) % GROW_CHECK != 0) return;
        if (level instanceof ServerLevel serverLevel) count(serverLevel, pos, pedestal);
    }

    /** Counts the kills of a slain trophy's slayer, when that slayer is online. */
    public static void count(ServerLevel level, BlockPos pos, PedestalBlockEntity pedestal) {
        MobTrophyRecord record = pedestal.mobTrophy();
        // Only records that report a slaying are counted.
        if (record == null || !record.slain()) return;

        // The slayer is found by the stored name, so only a player online under that exact name is
        // matched.
        ServerPlayer slayer = level.getServer().getPlayerList().getPlayerByName(record.slayer());
        if (slayer != null) count(level, pos, pedestal, slayer);
        // An offline slayer's trophy keeps its count and rank.
    }

    /**
     * Records how many of the trophy's mob the slayer has killed and, when rarity goes by kills, raises the trophy's rarity once those kills earn a higher one.
     */
    public static void count(ServerLevel level, BlockPos pos, PedestalBlockEntity pedestal, ServerPlayer slayer) {
        // The config gate sits here so both count paths and any direct caller honour it.
        if (!TrophyPedestalsConfig.GROWING_TROPHIES.get()) return;

        MobTrophyRecord record = pedestal.mobTrophy();
        // The record is re-checked because this overload is public and can be called without the
        // name lookup.
        if (record == null || !record.slain()) return;

        EntityType<?> type = record.type();
        if (type == null) return;

        int kills = slayer.getStats().getValue(Stats.ENTITY_KILLED, type);
        // An unchanged count returns without writing the pedestal.
        if (kills == record.kills()) return;

        Identifier rank = record.rarity();
        // Growth happens only in kills mode and only for trophies that carry a rarity.
        if (TrophyPedestalsConfig.MOB_TROPHY_RARITY.get() == TrophyPedestalsConfig.MobTrophyRarity.KILLS && !PedestalRarities.isNone(rank)) {
            PedestalRarity grown = byKills(type, kills);
            // Rarity only ever rises: a rare trophy whose kills now reach the epic threshold
            // becomes epic with a level-up sound, while falling kills leave the rank as stored.
            if (grown.rank() > PedestalRarities.get(rank).rank()) {
                rank = grown.id();
                level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.6f, 1.2f);
            }
        }
        // The new kill count is stored even when the rank stays the same.
        pedestal.updateMobTrophy(record.withKills(kills, rank));
    }

    /** The same trophy on a gold pedestal, marked as gilded. Stacks without a trophy record come back unchanged. */
    public static ItemStack gild(ItemStack trophy) {
        MobTrophyRecord record = trophy.get(Pedestals.MOB_TROPHY.get());
        if (record == null) return trophy;

        // A fresh custom pedestal is built, so only the trophy record moves over from the original
        // stack.
        ItemStack gilded = new ItemStack(Pedestals.CUSTOM_ITEM.get());
        gilded.set(Pedestals.PEDESTAL_MATERIAL.get(), BuiltInRegistries.BLOCK.getKey(Blocks.GOLD_BLOCK));
        // Going through record recolours and renames the gilded stack as well.
        record(gilded, record.withGilded(true));
        return gilded;
    }

    /** Writes the record and a name in the rarity's colour. */
    public static void record(ItemStack stack, MobTrophyRecord record) {
        stack.set(Pedestals.MOB_TROPHY.get(), record);
        // A trophy without a rarity is named in white; otherwise the rarity's own colour is used.
        int color = PedestalRarities.isNone(record.rarity()) ? 0xFFFFFF : PedestalRarities.get(record.rarity()).color();
        stack.set(DataComponents.ITEM_NAME, Component.translatable("trophypedestals.pedestal.trophy_name", record.displayName()).withColor(color));
    }
}

/*
 * Turns gameplay events into pedestal trophy items for the datapack-defined feats and for plain
 * advancements. The feats live in one immutable map that load replaces as a whole. Each feat's
 * trigger decides which path awards it: an earned advancement, a stat polled every STAT_CHECK
 * ticks and again on join, or a mob killed by a player. Awarded feats are remembered in the
 * player's GRANTED attachment, and server-wide first kills in FIRST_KILLS on the server. Every
 * award ends in giveAndAnnounce, which hands the item over through Pedestals.give and, if the
 * config allows, sends a chat message.
 */
package net.lannetra.trophypedestals.feat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.lannetra.coolcatcore.api.attachment.Attachment;
import net.lannetra.coolcatcore.api.attachment.AttachmentRegistry;
import net.lannetra.coolcatcore.api.event.v2.common.LivingEvents;
import net.lannetra.coolcatcore.api.event.v2.common.PlayerEvents;
import net.lannetra.coolcatcore.api.event.v2.core.EventResult;
import net.lannetra.coolcatcore.api.registry.ReloadListeners;
import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.api.TrophyKind;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Datapack {@link Feat feats} and advancements, awarded as pedestal trophies.
 */
public final class Feats {
    /**
     * The {@link net.lannetra.trophypedestals.api.TrophyKind kind} of trophies earned by
     * feat or first-kill.
     */
    public static final Identifier FEAT = TrophyPedestalsMod.id("feat");

    /**
     * The {@link net.lannetra.trophypedestals.api.TrophyKind kind} of trophies earned by
     * advancement.
     */
    public static final Identifier ADVANCEMENT = TrophyPedestalsMod.id("advancement");

    /**
     * Shared with TrophyLedger, whose two attachments are built from this same registry.
     */
    static final AttachmentRegistry ATTACHMENTS = AttachmentRegistry.create("trophypedestals");

    /**
     * The feats a player has already been awarded; kept across death.
     */
    public static final Attachment<List<Identifier>> GRANTED = Feats.ATTACHMENTS
            .builder("earned_trophies", Identifier.CODEC.listOf(), List.of())
            .copyOnDeath().build();

    /** Advancements a player has already been awarded a trophy for. */
    public static final Attachment<List<Identifier>> GRANTED_ADVANCEMENTS = Feats.ATTACHMENTS
            .builder("advancement_trophies", Identifier.CODEC.listOf(), List.of())
            .copyOnDeath().build();

    /** Server-wide first-kill feats that some player on this server has already landed. */
    public static final Attachment<List<Identifier>> FIRST_KILLS = Feats.ATTACHMENTS
            .builder("first_kills", Identifier.CODEC.listOf(), List.of())
            .build();

    /** How often stats are checked, in ticks. */
    private static final int STAT_CHECK = 100;

    /**
     * Never changed in place, only swapped for a new immutable snapshot by load, so a loop over
     * entrySet cannot see a half-loaded set; volatile makes the newest snapshot visible to readers
     * on other threads.
     */
    private static volatile Map<Identifier, Feat> feats = Map.of();

    private Feats() {}

    /** Wires up the loader, the trophy kinds, and the events that earn trophies. */
    public static void init() {
        // Forces TrophyLedger's class to initialize so its attachments are built on ATTACHMENTS
        // before register runs below.
        TrophyLedger.init();
        ATTACHMENTS.register();

        // Until a datapack reload supplies feats, the map stays empty and every feat path finds
        // nothing to award.
        ReloadListeners.registerServer(FeatLoader.ID, new FeatLoader());
        TrophyKinds.register(FEAT, new TitledKind());
        TrophyKinds.register(ADVANCEMENT, new TitledKind());

        PlayerEvents.ADVANCEMENT_EARNED.register(Feats::onAdvancement);
        PlayerEvents.JOIN.register(Feats::onJoin);
        // Each player has their own tickCount, so with STAT_CHECK at 100 a player is checked on
        // ticks 0, 100, 200 and so on, about every five seconds at 20 ticks per second.
        PlayerEvents.END_TICK.register(player -> {
            if (player instanceof ServerPlayer server && server.tickCount % STAT_CHECK == 0) {
                checkStats(server);
            }
        });
        // Only deaths whose causing entity is a server player count; the event is always passed
        // on, so the death itself goes ahead unchanged.
        LivingEvents.DEATH.register((entity, source) -> {
            Entity attacker = source.getEntity();
            if (attacker instanceof ServerPlayer player) {
                onKill(player, entity);
            }
            return EventResult.pass();
        });
    }

    public static Map<Identifier, Feat> all() {
        return feats;
    }

    /** Sets the feats directly, bypassing the datapack loader. */
    public static void loadForTests(Map<Identifier, Feat> loaded) {
        load(loaded);
    }

    static void load(Map<Identifier, Feat> loaded) {
        // Map.copyOf takes an immutable snapshot, so later changes to the caller's map don't reach
        // the live feats.
        feats = Map.copyOf(loaded);
        TrophyPedestalsMod.LOGGER.info("Loaded {} earned trophies", loaded.size());
    }

    /**
     * Awards the trophies for an advancement a player earned.
     *
     * <p>An advancement that a feat triggers on awards that feat's trophy instead of its own.
     */
    public static void onAdvancement(ServerPlayer player, AdvancementHolder advancement) {
        // Set for any feat bound to this advancement, even one that grant then skips as already
        // granted, so such an advancement never also earns its own trophy.
        boolean featFor = false;
        if (TrophyPedestalsConfig.FEAT_TROPHIES.get()) {
            // Several feats may name the same advancement, and each of them is granted.
            for (var entry : feats.entrySet()) {
                if (entry.getValue().trigger() instanceof Feat.AdvancementTrigger trigger
                        && trigger.advancement().equals(advancement.id())) {
                    featFor = true;
                    grant(player, entry.getKey(), entry.getValue(), advancement);
                }
            }
        }

        if (!featFor) {
            grantAdvancement(player, advancement);
        }
    }

    /**
     * No event fires for a stat changing, so the stats feats watch are read periodically.
     */
    public static void checkStats(ServerPlayer player) {
        // Skipping an empty map avoids reading the attachment on every poll before any feats are
        // loaded.
        if (!TrophyPedestalsConfig.FEAT_TROPHIES.get() || feats.isEmpty()) {
            return;
        }
        List<Identifier> granted = GRANTED.get(player);
        for (var entry : feats.entrySet()) {
            if (!(entry.getValue().trigger() instanceof Feat.StatTrigger trigger)
                    || granted.contains(entry.getKey())) {
                continue;
            }
            // Resolved again on each check; if the stat type or its value isn't registered this is
            // null and the feat never fires.
            Stat<?> stat = stat(trigger);
            // The threshold is inclusive: with atLeast 10, a stat value of 10 grants the feat.
            if (stat != null && player.getStats().getValue(stat) >= trigger.atLeast()) {
                grant(player, entry.getKey(), entry.getValue(), null);
            }
        }
    }

    /** Awards the first-kill feats matching the slain mob. */
    public static void onKill(ServerPlayer player, LivingEntity victim) {
        // Mobs that can't drop a trophy earn no first-kill feat either.
        if (!TrophyPedestalsConfig.FEAT_TROPHIES.get() || !MobTrophies.droppable(victim)) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        for (var entry : feats.entrySet()) {
            if (!(entry.getValue().trigger() instanceof Feat.FirstKillTrigger trigger)
                    || !trigger.entity().matches(victim.getType())) {
                continue;
            }
            Feat feat = entry.getValue();
            // A server-scoped feat is claimed in FIRST_KILLS before its trophy is built, so a
            // second kill of the same mob type, by any player, is skipped.
            if (trigger.scope() == Feat.Scope.SERVER) {
                if (FIRST_KILLS.get(server).contains(entry.getKey())) {
                    continue;
                }
                FIRST_KILLS.update(server, kills -> append(kills, entry.getKey()));
            } else if (feat.once() && GRANTED.get(player).contains(entry.getKey())) {
                continue;
            }

            // Without a feat title the default names the victim, through a translation that takes
            // the mob type's description as its argument.
            Component title = feat.title().orElseGet(() -> Component.translatable(
                    "trophypedestals.feat.first_kill", victim.getType().getDescription()));
            ItemStack trophy = MobTrophies.trophy(pedestal(feat), victim,
                    player.getName().getString(), System.currentTimeMillis(), feat.rank());

            // Title the trophy after the feat and note the kill in the ledger.
            MobTrophyRecord record = trophy.get(Pedestals.MOB_TROPHY.get());
            if (record != null) {
                MobTrophies.record(trophy, record.withTitle(Optional.of(title)));
                // The ledger only reads the entity and gilded flag, which the retitled copy shares
                // with this record.
                TrophyLedger.collect(player, record);
            }
            give(player, entry.getKey(), feat, trophy);
        }
    }

    /**
     * Catches up advancement feats whose advancement was completed before the player joined;
     * advancements the server doesn't know are skipped.
     */
    private static void onJoin(ServerPlayer player) {
        if (!TrophyPedestalsConfig.FEAT_TROPHIES.get()) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        List<Identifier> granted = GRANTED.get(player);
        for (var entry : feats.entrySet()) {
            if (!(entry.getValue().trigger() instanceof Feat.AdvancementTrigger trigger)
                    || granted.contains(entry.getKey())) {
                continue;
            }
            AdvancementHolder advancement = server.getAdvancements().get(trigger.advancement());
            if (advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone()) {
                grant(player, entry.getKey(), entry.getValue(), advancement);
            }
        }

        // Stat feats are also checked at once rather than waiting for the next STAT_CHECK tick.
        checkStats(player);
    }

    /**
     * {@code advancement} is set when the feat triggers on one; its display supplies the
     * default title and icon.
     */
    private static void grant(ServerPlayer player, Identifier id, Feat feat,
                              @Nullable AdvancementHolder advancement) {
        // Feats that are not once may be granted again each time their trigger fires.
        if (feat.once() && GRANTED.get(player).contains(id)) {
            return;
        }

        DisplayInfo display = advancement == null ? null
                : advancement.value().display().orElse(null);
        // Title fallback order: the feat's own title, then the advancement's display title, then a
        // translation key built from the id; for example:kills/hundred that key is
        // trophypedestals.feat.example.kills.hundred, with kills/hundred shown if it has no
        // translation.
        Component title = feat.title().orElseGet(() -> display != null ? display.getTitle()
                : Component.translatableWithFallback(
                        "trophypedestals.feat." + id.getNamespace() + "."
                                + id.getPath().replace('/', '.'),
                        id.getPath()));
        // Icon fallback order: the feat's icon, then the registry id of the advancement display's
        // icon item, then DEFAULT_ICON when neither exists or the item has no registry key.
        Identifier icon = feat.icon().orElseGet(() -> display != null ? display.getIcon().item()
                .unwrapKey().map(ResourceKey::identifier).orElse(DEFAULT_ICON) : DEFAULT_ICON);

        give(player, id, feat, record(player, FEAT, id, feat, title, icon));
    }

    /** Icon used when neither the feat nor an advancement gives one. */
    private static final Identifier DEFAULT_ICON = BuiltInRegistries.ITEM.getKey(Items.GOLD_INGOT);

    /**
     * Awards the trophy of an advancement that has no feat of its own, if the config asks for it.
     * Advancements without a display are skipped.
     */
    private static void grantAdvancement(ServerPlayer player, AdvancementHolder advancement) {
        // Hidden advancements without a display, types the config excludes, and advancements
        // already rewarded all stop here.
        DisplayInfo display = advancement.value().display().orElse(null);
        if (display == null || !gives(display.getType())
                || GRANTED_ADVANCEMENTS.get(player).contains(advancement.id())) {
            return;
        }

        // The advancement's type sets the rarity: task is uncommon, goal rare, challenge epic.
        PedestalRarity rank = switch (display.getType()) {
            case TASK -> PedestalRarities.UNCOMMON;
            case GOAL -> PedestalRarities.RARE;
            case CHALLENGE -> PedestalRarities.EPIC;
        };
        Identifier icon = display.getIcon().item().unwrapKey().map(ResourceKey::identifier)
                .orElse(DEFAULT_ICON);

        ItemStack trophy = new ItemStack(Pedestals.DEFAULT.get());
        Pedestals.record(trophy, new PedestalRecord(ADVANCEMENT, advancement.id(),
                PedestalRecord.Unlocker.PLAYER, player.getName().getString(),
                System.currentTimeMillis(), rank.id(),
                Optional.of(display.getTitle()), Optional.of(icon)));

        // Recorded before the trophy is given, so each advancement yields at most one trophy per
        // player.
        GRANTED_ADVANCEMENTS.update(player, list -> append(list, advancement.id()));
        giveAndAnnounce(player, trophy);
    }

    /**
     * GOALS admits both goals and challenges; only ALL admits tasks.
     */
    private static boolean gives(AdvancementType type) {
        return switch (TrophyPedestalsConfig.ADVANCEMENT_TROPHIES.get()) {
            case NONE -> false;
            case CHALLENGES -> type == AdvancementType.CHALLENGE;
            case GOALS -> type != AdvancementType.TASK;
            case ALL -> true;
        };
    }

    private static ItemStack record(ServerPlayer player, Identifier kind, Identifier id,
                                    Feat feat, Component title, Identifier icon) {
        // Builds the trophy for a feat on its chosen pedestal, stamped with the player's name and
        // the current time.
        ItemStack trophy = new ItemStack(pedestal(feat));
        Pedestals.record(trophy, new PedestalRecord(kind, id, PedestalRecord.Unlocker.PLAYER,
                player.getName().getString(), System.currentTimeMillis(), feat.rank(),
                Optional.of(title), Optional.of(icon)));
        return trophy;
    }

    private static void give(ServerPlayer player, Identifier id, Feat feat, ItemStack trophy) {
        // Every feat is recorded, so polls and joins don't give it again; only a feat that is not
        // once is given again when its advancement or kill fires anew.
        GRANTED.update(player, list -> append(list, id));
        giveAndAnnounce(player, trophy);
    }

    private static void giveAndAnnounce(ServerPlayer player, ItemStack trophy) {
        // The name is taken before the stack is handed on, so the message doesn't depend on what
        // Pedestals.give does with the stack.
        Component name = trophy.getHoverName();
        Pedestals.give(player, List.of(trophy));
        if (TrophyPedestalsConfig.ANNOUNCE_TROPHIES.get()) {
            player.sendSystemMessage(Component.translatable("trophypedestals.feat.earned", name));
        }
    }

    private static PedestalBlock pedestal(Feat feat) {
        // A pedestal name that resolves to nothing falls back to the default pedestal instead of
        // failing.
        PedestalBlock named = feat.pedestal().map(Pedestals::pedestal).orElse(null);
        return named != null ? named : Pedestals.DEFAULT.get();
    }

    @Nullable
    private static Stat<?> stat(Feat.StatTrigger trigger) {
        // Two lookups: the trigger's stat id names a stat type, and its value is then found in
        // that type's own registry.
        StatType<?> type = BuiltInRegistries.STAT_TYPE.getOptional(trigger.stat()).orElse(null);
        return type == null ? null : stat(type, trigger.value());
    }

    @Nullable
    private static <T> Stat<T> stat(StatType<T> type, Identifier value) {
        T argument = type.getRegistry().getOptional(value).orElse(null);
        return argument == null ? null : type.get(argument);
    }

    /**
     * Returns the same list when the id is already there, so repeated awards leave the attachment
     * unchanged; otherwise a new immutable list with the id at the end.
     */
    private static List<Identifier> append(List<Identifier> list, Identifier id) {
        if (list.contains(id)) {
            return list;
        }
        List<Identifier> grown = new ArrayList<>(list);
        grown.add(id);
        return List.copyOf(grown);
    }

    /** Kind for trophies that carry their own title and icon in their record. */
    private static final class TitledKind implements TrophyKind {
        /**
         * Titles and icons come from each trophy's record, so the kind itself falls back to the
         * subject id as plain text.
         */
        @Override
        public Component name(Identifier subject, boolean client) {
            return Component.literal(subject.toString());
        }

        @Override
        public ItemStack icon(Identifier subject, boolean client) {
            // An empty icon leaves the icon to the record, which always carries one for trophies
            // made here.
            return ItemStack.EMPTY;
        }
    }
}

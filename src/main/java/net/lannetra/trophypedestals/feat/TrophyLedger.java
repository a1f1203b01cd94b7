/*
 * Keeps, for each player, which mobs they have ever held a trophy of, as two lists of entity ids,
 * one plain and one gilded, stored in attachments that survive death. Feats.onKill calls collect
 * when it awards a mob trophy. buyBack lets a player rebuy a trophy on the default pedestal for
 * experience levels. It checks in order that the config allows it, the mob is registered and
 * collected, it was collected gilded when gilded is asked for, no trophy of that mob is carried,
 * and the player has enough levels. open sends both lists to the client.
 */
package net.lannetra.trophypedestals.feat;

import java.util.ArrayList;
import java.util.List;

import net.lannetra.coolcatcore.api.attachment.Attachment;
import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.network.OpenLedgerPayload;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * The mob trophies a player has collected, kept across death. Lost trophies can be bought
 * back for experience levels.
 */
public final class TrophyLedger {
    /**
     * What the player has collected, as the entity IDs of mobs earned a trophy of, in the order
     * collected. A mob's trophies collapse to one entry: the ledger asks what you have, not how
     * much. Gilded copies are listed by {@link #COLLECTED_GILDED}.
     */
    public static final Attachment<List<Identifier>> COLLECTED = Feats.ATTACHMENTS
            .builder("ledger", Identifier.CODEC.listOf(), List.of())
            .copyOnDeath().build();

    /**
     * Every mob here is also in COLLECTED, since collect always adds the plain entry as well.
     */
    public static final Attachment<List<Identifier>> COLLECTED_GILDED = Feats.ATTACHMENTS
            .builder("ledger_gilded", Identifier.CODEC.listOf(), List.of())
            .copyOnDeath().build();

    private TrophyLedger() {}

    /** Forces the class, and with it the attachments, to initialize. */
    static void init() {
    }

    /** Notes a trophy once collected, however it was won. */
    public static void collect(ServerPlayer player, MobTrophyRecord trophy) {
        // Adding a mob already listed changes nothing, so a mob appears once however many of its
        // trophies are won.
        COLLECTED.update(player, list -> with(list, trophy.entity()));
        if (trophy.gilded()) {
            COLLECTED_GILDED.update(player, list -> with(list, trophy.entity()));
        }
    }

    /** What buying back a trophy costs, in experience levels; gilded ones cost double. */
    public static int buyBackCost(boolean gilded) {
        // For example, with the config at 5 levels a plain trophy costs 5 and a gilded one costs
        // 10.
        return TrophyPedestalsConfig.LEDGER_BUY_BACK_LEVELS.get() * (gilded ? 2 : 1);
    }

    /**
     * Buys back a trophy of the given mob, if the player has collected one. Answers whether one
     * was given.
     */
    public static boolean buyBack(ServerPlayer player, Identifier mob, boolean gilded) {
        if (!TrophyPedestalsConfig.LEDGER_BUY_BACK.get()) {
            return false;
        }
        // An unregistered mob id fails quietly, with no message to the player.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(mob).orElse(null);
        if (type == null || !COLLECTED.get(player).contains(mob)) {
            return false;
        }
        if (gilded && !COLLECTED_GILDED.get(player).contains(mob)) {
            return false;
        }
        if (carries(player, mob)) {
            // No buying back while the player still carries a trophy of this mob.
            player.sendOverlayMessage(Component.translatable(
                    "trophypedestals.ledger.buy_back.carried", type.getDescription()));
            return false;
        }

        int cost = buyBackCost(gilded);
        // Creative players pay nothing; a cost of 0 always passes this check.
        if (!player.isCreative() && player.experienceLevel < cost) {
            player.sendOverlayMessage(
                    Component.translatable("trophypedestals.ledger.buy_back.too_few", cost));
            return false;
        }
        // Levels are taken only once every check has passed, so a refused buy-back costs nothing.
        if (!player.isCreative() && cost > 0) {
            player.giveExperienceLevels(-cost);
        }

        // Rarity follows the config: none, the mob's strength in this level, or how many of that
        // mob type this player has killed.
        Identifier rank = switch (TrophyPedestalsConfig.MOB_TROPHY_RARITY.get()) {
            case NONE -> PedestalRarities.NONE;
            case STRENGTH -> MobTrophies.rarity(type, player.level()).id();
            case KILLS -> MobTrophies.byKills(type, player.getStats().getValue(Stats.ENTITY_KILLED, type)).id();
        };

        ItemStack trophy = MobTrophies.trophy(Pedestals.DEFAULT.get(), type,
                player.getName().getString(), System.currentTimeMillis(), rank);
        // Gilding is applied after the trophy is built, keeping its rarity and unlocker.
        if (gilded) {
            trophy = MobTrophies.gild(trophy);
        }
        // Read before the stack is passed to Pedestals.give, so the message doesn't depend on what
        // happens to the stack there.
        Component name = trophy.getHoverName();
        Pedestals.give(player, List.of(trophy));

        player.level().playSound(null, player.blockPosition(),
                SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1f);
        player.sendOverlayMessage(Component.translatable(
                "trophypedestals.ledger.buy_back.bought", name));
        return true;
    }

    private static boolean carries(ServerPlayer player, Identifier mob) {
        // Only the player's own inventory slots are scanned, not the contents of items or
        // containers in it.
        for (ItemStack stack : player.getInventory()) {
            MobTrophyRecord record = stack.get(Pedestals.MOB_TROPHY.get());
            if (record != null && record.entity().equals(mob)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends both lists as they stand now; the client gets nothing further until the next call.
     */
    public static void open(ServerPlayer player) {
        Network.sendToPlayer(player, new OpenLedgerPayload(
                COLLECTED.get(player), COLLECTED_GILDED.get(player)));
    }

    /**
     * Same rule as Feats.append: unchanged when already present, else a new immutable list with
     * the mob at the end, keeping collection order.
     */
    private static List<Identifier> with(List<Identifier> list, Identifier mob) {
        if (list.contains(mob)) {
            return list;
        }
        List<Identifier> added = new ArrayList<>(list);
        added.add(mob);
        return List.copyOf(added);
    }
}

/*
 * Item whose use opens the trophy ledger for a server player; on the client it opens nothing but
 * still reports success.
 */
package net.lannetra.trophypedestals.pedestal;

import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Trophy ledger: right-click to open the trophy ledger. */
public class TrophyLedgerItem extends Item {
    public TrophyLedgerItem(Properties properties) {
        super(properties);
    }

    /** Opens the ledger on the server side. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server-side player opens the ledger, yet both sides return SUCCESS.
        if (player instanceof ServerPlayer serverPlayer) {
            TrophyLedger.open(serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}

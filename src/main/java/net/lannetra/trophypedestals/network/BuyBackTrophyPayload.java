package net.lannetra.trophypedestals.network;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/// Asks the server to buy back the trophy of the given mob, optionally gilded.
public record BuyBackTrophyPayload(Identifier mob, boolean gilded) implements CustomPacketPayload {
    public static final Type<BuyBackTrophyPayload> TYPE = new Type<>(TrophyPedestalsMod.id("buy_back_trophy"));

    @Override
    public Type<BuyBackTrophyPayload> type() {
        return TYPE;
    }

    /// Hands the request off to the ledger.
    public void apply(ServerPlayer player) {
        TrophyLedger.buyBack(player, this.mob, this.gilded);
    }
}

package net.lannetra.trophypedestals.network;

import java.util.List;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/// Carries the trophy ledger to the client — the collected and the gilded trophy mobs.
public record OpenLedgerPayload(List<Identifier> collected, List<Identifier> gilded) implements CustomPacketPayload {
    public static final Type<OpenLedgerPayload> TYPE = new Type<>(TrophyPedestalsMod.id("open_ledger"));

    @Override
    public Type<OpenLedgerPayload> type() {
        return TYPE;
    }
}

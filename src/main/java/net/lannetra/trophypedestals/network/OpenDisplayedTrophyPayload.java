package net.lannetra.trophypedestals.network;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/// Opens the settings screen for a single trophy cabinet slot on the client.
public record OpenDisplayedTrophyPayload(BlockPos pos, int slot) implements CustomPacketPayload {
    public static final Type<OpenDisplayedTrophyPayload> TYPE = new Type<>(TrophyPedestalsMod.id("open_displayed_trophy"));

    @Override
    public Type<OpenDisplayedTrophyPayload> type() {
        return TYPE;
    }
}

/*
 * Clientbound message naming a pedestal position. The network registration opens the pedestal
 * settings screen at that position when it arrives.
 */
package net.lannetra.trophypedestals.network;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/// Opens a pedestal's settings screen on the client.
public record OpenPedestalPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<OpenPedestalPayload> TYPE = new Type<>(TrophyPedestalsMod.id("open_pedestal"));

    @Override
    public Type<OpenPedestalPayload> type() {
        return TYPE;
    }
}

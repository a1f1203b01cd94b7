/*
 * Registers all nine payload types with the shared network helper. Clientbound payloads go
 * straight to a client screen opener along with their data. Serverbound payloads queue their work
 * through the context and apply only if the sender resolves to a server player. The same
 * queue-and-check body is repeated for each of the five serverbound payloads.
 */
package net.lannetra.trophypedestals.network;

import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.client.LeaderboardScreen;
import net.lannetra.trophypedestals.client.PedestalScreen;
import net.lannetra.trophypedestals.client.TrophyLedgerScreen;
import net.minecraft.server.level.ServerPlayer;

public final class TrophyPedestalsNetwork {
    /**
     * Holds only a static method; the private constructor keeps the class from being instantiated.
     */
    private TrophyPedestalsNetwork() {
    }

    /// Wires this mod's packets onto the platform transport: screen openers are clientbound, and
    /// serverbound requests are applied on the server thread.
    public static void register() {
        Network.registerClientbound(OpenPedestalPayload.class,
                (payload, context) -> PedestalScreen.open(payload.pos()));
        Network.registerServerbound(AdjustPedestalPayload.class,
                (payload, context) -> context.queue(() -> {
                    var player = context.getPlayer();
                    // The pattern match guards apply, which needs a server player; any other
                    // player value drops the packet silently.
                    if (player instanceof ServerPlayer sp) payload.apply(sp);
                }));
        Network.registerServerbound(AdjustMannequinPayload.class,
                (payload, context) -> context.queue(() -> {
                    var player = context.getPlayer();
                    if (player instanceof ServerPlayer sp) payload.apply(sp);
                }));
        Network.registerClientbound(OpenLeaderboardPayload.class,
                (payload, context) -> LeaderboardScreen.open(payload));
        Network.registerServerbound(SetLeaderboardPayload.class,
                (payload, context) -> context.queue(() -> {
                    var player = context.getPlayer();
                    if (player instanceof ServerPlayer sp) payload.apply(sp);
                }));
        Network.registerServerbound(BuyBackTrophyPayload.class,
                (payload, context) -> context.queue(() -> {
                    var player = context.getPlayer();
                    if (player instanceof ServerPlayer sp) payload.apply(sp);
                }));
        Network.registerClientbound(OpenLedgerPayload.class,
                (payload, context) -> TrophyLedgerScreen.open(payload.collected(), payload.gilded()));
        // Opens the per-slot cabinet screen. The matching serverbound reply is the
        // displayed-trophy adjustment registered below.
        Network.registerClientbound(OpenDisplayedTrophyPayload.class,
                (payload, context) -> PedestalScreen.openDisplayed(payload.pos(), payload.slot()));
        Network.registerServerbound(AdjustDisplayedTrophyPayload.class,
                (payload, context) -> context.queue(() -> {
                    var player = context.getPlayer();
                    if (player instanceof ServerPlayer sp) payload.apply(sp);
                }));
    }
}

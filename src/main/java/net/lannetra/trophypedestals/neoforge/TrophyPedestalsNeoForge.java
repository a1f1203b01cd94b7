/*
 * Boots the mod on NeoForge. The constructor passes the common and client setup factories to the
 * shared entrypoint base, then adds The One Probe hooks when that mod is present.
 */
package net.lannetra.trophypedestals.neoforge;

import net.lannetra.coolcatcore.api.core.neoforge.NeoForgeModEntrypoint;
import net.lannetra.trophypedestals.TrophyPedestalsClient;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.neoforge.compat.top.TrophyProbeNeoForge;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

@Mod("trophypedestals")
public final class TrophyPedestalsNeoForge extends NeoForgeModEntrypoint {
    public TrophyPedestalsNeoForge(ModContainer container) {
        super(container);
        this.common(TrophyPedestalsMod::new);
        this.client(() -> TrophyPedestalsClient::new);

        // This is checked once at construction; without The One Probe installed, the probe
        // registration is skipped.
        if (ModList.get().isLoaded("theoneprobe"))
            TrophyProbeNeoForge.register(container.getEventBus());
    }
}

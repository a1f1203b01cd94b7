/*
 * Adds pedestal details to The One Probe's block readout. The One Probe is handed a provider
 * through NeoForge's inter-mod messages once mods may send them; the provider reads the probed
 * block entity on the server and adds the lines that PedestalInfo produces, as the Jade plug-in does.
 */
package net.lannetra.trophypedestals.neoforge.compat.top;

import java.util.function.Function;

import mcjty.theoneprobe.api.IProbeHitData;
import mcjty.theoneprobe.api.IProbeInfo;
import mcjty.theoneprobe.api.IProbeInfoProvider;
import mcjty.theoneprobe.api.ITheOneProbe;
import mcjty.theoneprobe.api.ProbeMode;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;

public final class TrophyProbeNeoForge {
    private TrophyProbeNeoForge() {
    }

    public static void register(IEventBus bus) {
        bus.addListener(InterModEnqueueEvent.class, event -> InterModComms.sendTo("theoneprobe", "getTheOneProbe",
                () -> (Function<ITheOneProbe, Void>) probe -> {
                    probe.registerProvider(Pedestal.INSTANCE);
                    return null;
                }));
    }

    private enum Pedestal implements IProbeInfoProvider {
        INSTANCE;

        private static final Identifier UID = TrophyPedestalsMod.id("pedestal");

        @Override
        public Identifier getID() {
            return UID;
        }

        @Override
        public void addProbeInfo(ProbeMode mode, IProbeInfo info, Player player, Level level, BlockState state, IProbeHitData data) {
            if (level.getBlockEntity(data.getPos()) instanceof PedestalBlockEntity pedestal) {
                PedestalInfo.lines(pedestal, false).forEach(info::text);
            }
        }
    }
}

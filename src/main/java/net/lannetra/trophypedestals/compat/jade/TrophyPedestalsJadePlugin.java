/*
 * Adds pedestal details to Jade's block tooltip on the client. Registration ties one stateless
 * provider to every PedestalBlock. Each time Jade builds the tooltip, the provider reads the
 * looked-at block entity and appends the lines that PedestalInfo produces.
 */
package net.lannetra.trophypedestals.compat.jade;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.PedestalInfo;
import net.minecraft.resources.Identifier;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin("trophypedestals")
public final class TrophyPedestalsJadePlugin implements IWailaPlugin {

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registering against PedestalBlock.class applies the provider to any block of that class
        // or its subclasses.
        registration.registerBlockComponent(Pedestal.INSTANCE, PedestalBlock.class);
    }

    private enum Pedestal implements IBlockComponentProvider {
        INSTANCE;

        /**
         * Identifier Jade keys this provider by, built once through TrophyPedestalsMod.id.
         */
        private static final Identifier UID = TrophyPedestalsMod.id("pedestal");

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // When the accessor holds no PedestalBlockEntity, nothing is added and Jade's own
            // lines stand alone.
            if (accessor.getBlockEntity() instanceof PedestalBlockEntity pedestal) {
                PedestalInfo.lines(pedestal, true).forEach(tooltip::add);
            }
        }

        @Override
        public Identifier getUid() {
            return UID;
        }
    }
}

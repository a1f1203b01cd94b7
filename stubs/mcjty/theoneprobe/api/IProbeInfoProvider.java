// Stand-in for The One Probe's API (mcjty.theoneprobe.api): a provider that adds lines to a block's readout.
package mcjty.theoneprobe.api;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IProbeInfoProvider {
    Identifier getID();

    void addProbeInfo(ProbeMode mode, IProbeInfo info, Player player, Level level, BlockState state, IProbeHitData data);
}

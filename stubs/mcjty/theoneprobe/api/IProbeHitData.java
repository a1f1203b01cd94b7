// Stand-in for The One Probe's API (mcjty.theoneprobe.api): where the probe hit.
package mcjty.theoneprobe.api;

import net.minecraft.core.BlockPos;

public interface IProbeHitData {
    BlockPos getPos();
}

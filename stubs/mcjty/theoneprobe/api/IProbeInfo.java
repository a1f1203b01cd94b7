// Stand-in for The One Probe's API (mcjty.theoneprobe.api): the readout that a provider adds text to.
package mcjty.theoneprobe.api;

import net.minecraft.network.chat.Component;

public interface IProbeInfo {
    IProbeInfo text(Component text);
}

// Stand-in for The One Probe's API (mcjty.theoneprobe.api): the probe that providers are registered with.
package mcjty.theoneprobe.api;

public interface ITheOneProbe {
    void registerProvider(IProbeInfoProvider provider);
}

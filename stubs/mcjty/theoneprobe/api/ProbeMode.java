// Stand-in for The One Probe's API (mcjty.theoneprobe.api): how much the probe shows.
package mcjty.theoneprobe.api;

public enum ProbeMode {
    NORMAL, EXTENDED, DEBUG
}

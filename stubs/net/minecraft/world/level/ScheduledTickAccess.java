// Stand-in for Minecraft's ScheduledTickAccess (net.minecraft.world.level): where block ticks are scheduled;
// nothing is scheduled here.
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}

// Stand-in for Minecraft's Packet (net.minecraft.network.protocol): a message for a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

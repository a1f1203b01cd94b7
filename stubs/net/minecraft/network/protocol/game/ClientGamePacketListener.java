// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game): the client's packet handler.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}

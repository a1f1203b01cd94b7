// Stand-in for Minecraft's CommandSource (net.minecraft.commands): where a command's feedback goes (the server
// console, a player's chat, or nowhere).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    CommandSource NULL = message -> {};

    void sendSystemMessage(Component message);
}

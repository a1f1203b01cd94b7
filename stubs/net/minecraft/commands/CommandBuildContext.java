// Stand-in for Minecraft's CommandBuildContext (net.minecraft.commands): what argument types may look up while the
// command tree is built; nothing is looked up here.
package net.minecraft.commands;

public final class CommandBuildContext {
}

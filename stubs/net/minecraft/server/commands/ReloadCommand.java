// Stand-in for Minecraft's ReloadCommand (net.minecraft.server.commands): /reload, for game masters, says it is
// reloading and has the server read its data packs again.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class ReloadCommand {
    private ReloadCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("reload").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)).executes(context -> {
            context.getSource().sendSuccess(() -> Component.translatable("commands.reload.success"), true);
            context.getSource().getServer().reloadResources();
            return 0;
        }));
    }
}

// Stand-in for coolcatcore's CommandEvents: REGISTER, fired by the host each time it builds the
// command tree, with the dispatcher to add commands to.
package net.lannetra.coolcatcore.api.event.v2.common;

import com.mojang.brigadier.CommandDispatcher;
import net.lannetra.coolcatcore.api.event.v2.core.Event;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public final class CommandEvents {
    public static final Event<Register> REGISTER = Event.create(listeners ->
            (dispatcher, context, environment) -> listeners.forEach(l -> l.onRegister(dispatcher, context, environment)));

    private CommandEvents() {}

    @FunctionalInterface
    public interface Register {
        void onRegister(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context, Commands.CommandSelection environment);
    }
}

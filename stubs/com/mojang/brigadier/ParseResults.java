// Stand-in for Brigadier's ParseResults (com.mojang.brigadier): how far a command line was parsed, into which
// nodes and arguments, and the error that stopped it, if any.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import org.jetbrains.annotations.Nullable;

public record ParseResults<S>(CommandContext<S> context, StringReader reader, @Nullable CommandSyntaxException exception) {
    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    public @Nullable CommandSyntaxException getException() {
        return exception;
    }
}

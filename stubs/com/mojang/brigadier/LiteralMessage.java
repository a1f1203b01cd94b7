// Stand-in for Brigadier's LiteralMessage (com.mojang.brigadier): a Message holding a plain string.
package com.mojang.brigadier;

public record LiteralMessage(String string) implements Message {
    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}

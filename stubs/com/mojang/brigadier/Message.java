// Stand-in for Brigadier's Message (com.mojang.brigadier): a piece of text a command error or tooltip carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}

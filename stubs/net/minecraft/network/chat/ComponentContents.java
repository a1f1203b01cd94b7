// Stand-in for Minecraft's ComponentContents (net.minecraft.network.chat): what a component says before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The contents as text, translated where they name a language key. */
    String text();
}

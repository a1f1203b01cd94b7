// Stand-in for Minecraft's NarratedElementType (net.minecraft.client.gui.narration): the kind of a narrated text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}

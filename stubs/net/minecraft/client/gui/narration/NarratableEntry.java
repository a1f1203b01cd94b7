// Stand-in for Minecraft's NarratableEntry (net.minecraft.client.gui.narration): an element that can be narrated.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    void updateNarration(NarrationElementOutput output);
}

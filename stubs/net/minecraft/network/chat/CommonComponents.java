// Stand-in for Minecraft's CommonComponents (net.minecraft.network.chat): shared GUI texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component ELLIPSIS = Component.literal("...");

    private CommonComponents() {
    }
}

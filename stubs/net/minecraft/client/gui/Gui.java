// Stand-in for Minecraft's Gui (net.minecraft.client.gui): the in-game GUI, here only the door to opening screens.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public final class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(@Nullable Screen screen) {
        minecraft.setScreen(screen);
    }
}

// Stand-in for Minecraft's DisplayInfo (net.minecraft.advancements): how an advancement shows: icon, title and frame.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Holds only icon, title and frame; Minecraft's DisplayInfo also carries a description, a
 * background, toast, chat and hidden flags and a position.
 */
public class DisplayInfo {
    private final ItemStackTemplate icon;
    private final Component title;
    private final AdvancementType type;

    public DisplayInfo(ItemStackTemplate icon, Component title, AdvancementType type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public ItemStackTemplate getIcon() {
        return icon;
    }

    public Component getTitle() {
        return title;
    }

    public AdvancementType getType() {
        return type;
    }
}

// Stand-in for Minecraft's AdvancementType (net.minecraft.advancements): an advancement's frame, by its JSON name.
package net.minecraft.advancements;

import java.util.Locale;

public enum AdvancementType {
    TASK,
    CHALLENGE,
    GOAL;

    public static AdvancementType byName(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}

// Stand-in for coolcatcore's EnumType: holds the interface enums implement to name their config choices.
package net.lannetra.coolcatcore.api.config.type;

import net.minecraft.network.chat.Component;

public final class EnumType {
    private EnumType() {}

    public interface Displayable {
        Component displayName();

        Component description();
    }
}

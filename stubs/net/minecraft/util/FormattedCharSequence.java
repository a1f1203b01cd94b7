// Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util): a line of styled text ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    /** The characters in display order. */
    String text();

    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}

// Stand-in for Minecraft's FormattedText (net.minecraft.network.chat): a piece of text that can be read as a string.
package net.minecraft.network.chat;

import java.util.List;

public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(List.of(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return () -> {
            StringBuilder text = new StringBuilder();
            for (FormattedText part : parts) text.append(part.getString());
            return text.toString();
        };
    }
}

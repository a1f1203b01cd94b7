// Stand-in for Minecraft's Font (net.minecraft.client.gui): measures text at a fixed 6 pixels per character, cuts and
// word-wraps by that width; it draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public enum DisplayMode {
        NORMAL
    }

    public int width(String text) {
        return CHAR_WIDTH * text.codePointCount(0, text.length());
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The text's leading characters that fit in the width. */
    public FormattedText substrByWidth(FormattedText text, int width) {
        String all = text.getString();
        int fit = Math.min(Math.max(0, width / CHAR_WIDTH), all.codePointCount(0, all.length()));
        return FormattedText.of(all.substring(0, all.offsetByCodePoints(0, fit)));
    }

    /** Word-wraps the text into lines no wider than the width; a word wider than a line gets a line of its own. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (!line.isEmpty() && width(line + " " + word) > width) {
                    lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
                    line.setLength(0);
                }
                line.append(line.isEmpty() ? "" : " ").append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
        }
        return lines;
    }
}

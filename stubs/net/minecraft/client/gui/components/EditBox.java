// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components): a one-line text field; typed characters are
// appended while it is focused, Backspace removes the last one, and every change reaches the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            changed(value.substring(0, maxLength));
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    private void changed(String text) {
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !visible || !active || Character.isISOControl(event.codepoint())) {
            return false;
        }
        if (value.length() < maxLength) {
            // Always appends at the end, because no cursor or selection is kept, unlike
            // Minecraft's EditBox, which inserts at the cursor and replaces the selection.
            changed(value + Character.toString(event.codepoint()));
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Backspace removes the last character.
        if (!isFocused() || !visible || !active || event.key() != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            // Drops the last code point wherever the cursor would be, where Minecraft deletes the
            // selection or the character before the cursor.
            changed(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        }
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}

// Stand-in for REI's Label (me.shedaniel.rei.api.client.gui.widgets): a text at a point, with its alignment,
// shadow and colour.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import net.minecraft.network.chat.Component;

public class Label extends Widget {
    private final Point point;
    private final Component text;
    /**
     * Only left-aligned or not here; REI's Label also offers centered and rightAligned.
     */
    private boolean leftAligned;
    private boolean shadow = true;
    private int color = 0xFFFFFFFF;

    public Label(Point point, Component text) {
        this.point = point;
        this.text = text;
    }

    public Label leftAligned() {
        leftAligned = true;
        return this;
    }

    public Label noShadow() {
        shadow = false;
        return this;
    }

    public Label color(int color) {
        this.color = color;
        return this;
    }

    public Point getPoint() {
        return point;
    }

    public Component getText() {
        return text;
    }

    public boolean isLeftAligned() {
        return leftAligned;
    }

    public boolean hasShadow() {
        return shadow;
    }

    public int getColor() {
        return color;
    }
}

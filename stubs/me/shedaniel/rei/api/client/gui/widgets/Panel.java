// Stand-in for REI's Panel (me.shedaniel.rei.api.client.gui.widgets): the background a display is laid out on.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Rectangle;

public class Panel extends Widget {
    private final Rectangle bounds;

    public Panel(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }
}

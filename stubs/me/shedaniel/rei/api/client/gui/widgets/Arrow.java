// Stand-in for REI's Arrow (me.shedaniel.rei.api.client.gui.widgets): the recipe arrow at a point.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;

public class Arrow extends Widget {
    private final Point point;

    public Arrow(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}

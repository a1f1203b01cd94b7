// Stand-in for REI's Widgets (me.shedaniel.rei.api.client.gui.widgets): makes the widgets a category lays out.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import net.minecraft.network.chat.Component;

/**
 * Panel, slot and arrow made here only hold data and never draw.
 */
public final class Widgets {
    private Widgets() {}

    public static Panel createRecipeBase(Rectangle bounds) {
        return new Panel(bounds);
    }

    public static Slot createSlot(Point point) {
        return new Slot(point);
    }

    public static Arrow createArrow(Point point) {
        return new Arrow(point);
    }

    public static Label createLabel(Point point, Component text) {
        return new Label(point, text);
    }
}

// Stand-in for REI's Widget (me.shedaniel.rei.api.client.gui.widgets): one element of a display's layout.
package me.shedaniel.rei.api.client.gui.widgets;

public abstract class Widget {
}

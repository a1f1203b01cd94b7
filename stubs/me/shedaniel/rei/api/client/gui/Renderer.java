// Stand-in for REI's Renderer (me.shedaniel.rei.api.client.gui): something REI can draw, such as a category icon;
// drawing does nothing here.
package me.shedaniel.rei.api.client.gui;

public interface Renderer {
}

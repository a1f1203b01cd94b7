// Stand-in for REI's Slot (me.shedaniel.rei.api.client.gui.widgets): a slot at a point with its entries, marked
// as input or output.
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;

public class Slot extends Widget {
    private final Point point;
    private final List<EntryStack<?>> entries = new ArrayList<>();
    private String role = "none";

    public Slot(Point point) {
        this.point = point;
    }

    public Slot entries(EntryIngredient ingredient) {
        entries.addAll(ingredient.stacks());
        return this;
    }

    public Slot markInput() {
        role = "input";
        return this;
    }

    public Slot markOutput() {
        role = "output";
        return this;
    }

    public Point getPoint() {
        return point;
    }

    public List<EntryStack<?>> getEntries() {
        return entries;
    }

    /** "input", "output" or "none". */
    public String getRole() {
        return role;
    }
}

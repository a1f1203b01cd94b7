// Stand-in for REI's DisplayRegistry (me.shedaniel.rei.api.client.registry.display): keeps the displays a plug-in adds.
package me.shedaniel.rei.api.client.registry.display;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.rei.api.common.display.Display;

public class DisplayRegistry {
    private final List<Display> displays = new ArrayList<>();

    public void add(Display display) {
        displays.add(display);
    }

    public List<Display> displays() {
        return displays;
    }
}

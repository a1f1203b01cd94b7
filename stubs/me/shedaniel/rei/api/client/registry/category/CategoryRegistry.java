// Stand-in for REI's CategoryRegistry (me.shedaniel.rei.api.client.registry.category): keeps the categories a
// plug-in adds and the workstations per category.
package me.shedaniel.rei.api.client.registry.category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryStack;

/**
 * REI's registry is an interface without these list getters; this class only records what add and
 * addWorkstations receive.
 */
public class CategoryRegistry {
    private final List<DisplayCategory<?>> categories = new ArrayList<>();
    private final Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations = new LinkedHashMap<>();

    public void add(DisplayCategory<?> category) {
        categories.add(category);
    }

    public void addWorkstations(CategoryIdentifier<?> category, EntryStack<?>... stations) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).addAll(List.of(stations));
    }

    public List<DisplayCategory<?>> categories() {
        return categories;
    }

    public Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations() {
        return workstations;
    }
}

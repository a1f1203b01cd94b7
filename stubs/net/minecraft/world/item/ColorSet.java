// Stand-in for Minecraft's sets of dyed variants (as Items.STAINED_GLASS): one entry per dye colour.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

public final class ColorSet<T> {
    private final Map<DyeColor, T> entries = new EnumMap<>(DyeColor.class);

    public ColorSet(Function<DyeColor, T> make) {
        for (DyeColor color : DyeColor.values()) entries.put(color, make.apply(color));
    }

    public T pick(DyeColor color) {
        return entries.get(color);
    }
}

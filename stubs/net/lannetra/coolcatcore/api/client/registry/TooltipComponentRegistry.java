// Stand-in for coolcatcore's TooltipComponentRegistry: keeps, per tooltip data class, the factory that turns it into
// the client component drawn in a tooltip.
package net.lannetra.coolcatcore.api.client.registry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public final class TooltipComponentRegistry {
    private static final Map<Class<? extends TooltipComponent>, Function<? super TooltipComponent, ? extends ClientTooltipComponent>> FACTORIES =
            new LinkedHashMap<>();

    private TooltipComponentRegistry() {}

    public static <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        FACTORIES.put(type, data -> factory.apply(type.cast(data)));
    }

    /** What was registered, in order, for the host that builds tooltips. */
    public static Map<Class<? extends TooltipComponent>, Function<? super TooltipComponent, ? extends ClientTooltipComponent>> factories() {
        return Collections.unmodifiableMap(FACTORIES);
    }
}

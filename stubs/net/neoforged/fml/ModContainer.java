// Stand-in for NeoForge's ModContainer: a loaded mod's id and its own event bus (the real
// net.neoforged.bus). Creating one adds the mod to ModList.
package net.neoforged.fml;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class ModContainer {
    private final IEventBus eventBus = BusBuilder.builder().build();

    public ModContainer(String modId) {
        ModList.get().add(modId);
    }

    public IEventBus getEventBus() {
        return this.eventBus;
    }
}

// Stand-in for coolcatcore's NeoForge entrypoint base: the @Mod class extends it; common() runs the
// common constructor at once, client() runs the client one only when Platform.isClient().
package net.lannetra.coolcatcore.api.core.neoforge;

import java.util.function.Supplier;

import net.lannetra.coolcatcore.api.core.ClientModConstructor;
import net.lannetra.coolcatcore.api.core.ModConstructor;
import net.lannetra.coolcatcore.api.platform.Platform;
import net.neoforged.fml.ModContainer;

public abstract class NeoForgeModEntrypoint {
    protected final ModContainer container;

    protected NeoForgeModEntrypoint(ModContainer container) {
        this.container = container;
    }

    protected void common(Supplier<? extends ModConstructor> constructor) {
        constructor.get().onConstructMod();
    }

    protected void client(Supplier<Supplier<? extends ClientModConstructor>> constructor) {
        if (Platform.isClient()) constructor.get().get().onConstructMod();
    }
}

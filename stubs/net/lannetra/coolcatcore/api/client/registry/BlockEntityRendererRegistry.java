// Stand-in for coolcatcore's BlockEntityRendererRegistry: keeps, in order, the renderer provider given for each block
// entity type entry, for the host that builds the renderers.
package net.lannetra.coolcatcore.api.client.registry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.lannetra.coolcatcore.api.registry.RegistryEntry;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRendererRegistry {
    private static final Map<RegistryEntry<? extends BlockEntityType<?>>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();

    private BlockEntityRendererRegistry() {}

    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
            RegistryEntry<BlockEntityType<T>> type, BlockEntityRendererProvider<T, S> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Map<RegistryEntry<? extends BlockEntityType<?>>, BlockEntityRendererProvider<?, ?>> providers() {
        return Collections.unmodifiableMap(PROVIDERS);
    }
}

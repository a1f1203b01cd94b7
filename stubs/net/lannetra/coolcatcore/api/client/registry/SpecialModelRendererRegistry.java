// Stand-in for coolcatcore's SpecialModelRendererRegistry: keeps the codec of each special item model renderer type
// by its id, for the host that decodes item model files.
package net.lannetra.coolcatcore.api.client.registry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;

public final class SpecialModelRendererRegistry {
    private static final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> CODECS = new LinkedHashMap<>();

    private SpecialModelRendererRegistry() {}

    public static void register(Identifier type, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) {
        CODECS.put(type, codec);
    }

    public static Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> codecs() {
        return Collections.unmodifiableMap(CODECS);
    }
}

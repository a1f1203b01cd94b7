// Stand-in for Minecraft's EntityRenderState (net.minecraft.client.renderer.entity.state): what is extracted from an entity to draw it.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EntityRenderState {
    public float ageInTicks;
    public int lightCoords = 0xF000F0;
    public float shadowRadius;
    /** Shadow pieces on the blocks below; none are computed in the stand-in. */
    public final List<Object> shadowPieces = new ArrayList<>();
    public @Nullable Component nameTag;
}

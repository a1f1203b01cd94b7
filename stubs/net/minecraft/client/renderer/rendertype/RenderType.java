// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.rendertype): a named draw setup over a texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public record RenderType(String name, @Nullable Identifier texture) {
}

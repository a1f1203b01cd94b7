// Stand-in for Mojang's RenderPipeline (com.mojang.blaze3d.pipeline): a named pipeline; nothing draws with it.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}

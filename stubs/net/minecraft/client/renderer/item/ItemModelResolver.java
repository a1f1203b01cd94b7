// Stand-in for Minecraft's ItemModelResolver (net.minecraft.client.renderer.item): fills a render state from a stack; no item models are loaded, so every item is a one-block cube centred on its origin.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext,
                                 @Nullable Level level, @Nullable LivingEntity owner, int seed) {
        output.stack = stack;
        output.extents.clear();
        if (stack.isEmpty()) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            output.extents.add(new Vector3f((i & 1) == 0 ? -0.5F : 0.5F, (i & 2) == 0 ? -0.5F : 0.5F, (i & 4) == 0 ? -0.5F : 0.5F));
        }
    }
}

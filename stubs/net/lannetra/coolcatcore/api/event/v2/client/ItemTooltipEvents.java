// Stand-in for coolcatcore's ItemTooltipEvents: APPEND, fired by the host while an item's tooltip is built, with the
// list of lines its listeners add to.
package net.lannetra.coolcatcore.api.event.v2.client;

import java.util.List;

import net.lannetra.coolcatcore.api.event.v2.core.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

public final class ItemTooltipEvents {
    public static final Event<Append> APPEND = Event.create(listeners -> (stack, context, player, flag, lines) ->
            listeners.forEach(listener -> listener.onAppend(stack, context, player, flag, lines)));

    private ItemTooltipEvents() {}

    @FunctionalInterface
    public interface Append {
        void onAppend(ItemStack stack, Item.TooltipContext context, @Nullable Player player, TooltipFlag flag, List<Component> lines);
    }
}

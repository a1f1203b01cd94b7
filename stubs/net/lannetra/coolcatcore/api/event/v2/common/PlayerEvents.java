// Stand-in for coolcatcore's PlayerEvents: join, leave, end of a player's tick and an earned
// advancement; the host fires each through invoker().
package net.lannetra.coolcatcore.api.event.v2.common;

import net.lannetra.coolcatcore.api.event.v2.core.Event;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class PlayerEvents {
    public static final Event<Join> JOIN = Event.create(listeners -> player -> listeners.forEach(l -> l.onJoin(player)));
    public static final Event<Leave> LEAVE = Event.create(listeners -> player -> listeners.forEach(l -> l.onLeave(player)));
    public static final Event<EndTick> END_TICK = Event.create(listeners -> player -> listeners.forEach(l -> l.onEndTick(player)));
    public static final Event<AdvancementEarned> ADVANCEMENT_EARNED = Event.create(listeners ->
            (player, advancement) -> listeners.forEach(l -> l.onAdvancementEarned(player, advancement)));

    private PlayerEvents() {}

    @FunctionalInterface
    public interface Join {
        void onJoin(ServerPlayer player);
    }

    @FunctionalInterface
    public interface Leave {
        void onLeave(ServerPlayer player);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Player player);
    }

    @FunctionalInterface
    public interface AdvancementEarned {
        void onAdvancementEarned(ServerPlayer player, AdvancementHolder advancement);
    }
}

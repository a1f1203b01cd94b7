// Stand-in for coolcatcore's LivingEvents: DEATH, fired by the host when a living entity dies.
// The invoker calls listeners in order and returns the first result that isn't pass().
package net.lannetra.coolcatcore.api.event.v2.common;

import net.lannetra.coolcatcore.api.event.v2.core.Event;
import net.lannetra.coolcatcore.api.event.v2.core.EventResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class LivingEvents {
    public static final Event<Death> DEATH = Event.create(listeners -> (entity, source) -> {
        for (Death listener : listeners) {
            EventResult result = listener.onDeath(entity, source);
            if (result != EventResult.pass()) return result;
        }
        return EventResult.pass();
    });

    private LivingEvents() {}

    @FunctionalInterface
    public interface Death {
        EventResult onDeath(LivingEntity entity, DamageSource source);
    }
}

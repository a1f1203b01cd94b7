// Stand-in for Minecraft's Avatar (net.minecraft.world.entity): a humanoid shaped like a player (players and
// mannequins).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Avatar extends LivingEntity {
    public Avatar(EntityType<? extends Avatar> type, Level level) {
        super(type, level);
    }
}

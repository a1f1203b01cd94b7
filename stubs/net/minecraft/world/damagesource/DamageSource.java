// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource): what hurt an entity, and the entity
// behind it if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    private final @Nullable Entity attacker;

    public DamageSource(String msgId, @Nullable Entity attacker) {
        this.msgId = msgId;
        this.attacker = attacker;
    }

    public @Nullable Entity getEntity() {
        return attacker;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}

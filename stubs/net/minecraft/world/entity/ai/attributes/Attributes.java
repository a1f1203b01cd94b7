// Stand-in for Minecraft's Attributes (net.minecraft.world.entity.ai.attributes): the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * These are plain objects here, while Minecraft's attributes are registry holders.
     */
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attribute.name.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute BLOCK_INTERACTION_RANGE = new Attribute("attribute.name.block_interaction_range", 4.5, 0.0, 64.0);

    private Attributes() {
    }
}

// Stand-in for Minecraft's EntityTypes (net.minecraft.world.entity): the vanilla entity types the mod names, each
// registered under minecraft:<name> with its size (width, height, eye height).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class EntityTypes {
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5f, 1.975f, 1.7775f);
    /**
     * Ten of these types build a plain LivingEntity rather than Minecraft's own class for that
     * mob, so that mob's behaviour and extra saved data are absent.
     */
    public static final EntityType<LivingEntity> BLAZE = register("blaze", LivingEntity::new, 0.6f, 1.8f, 1.53f);
    public static final EntityType<LivingEntity> CREEPER = register("creeper", LivingEntity::new, 0.6f, 1.7f, 1.445f);
    public static final EntityType<LivingEntity> ELDER_GUARDIAN = register("elder_guardian", LivingEntity::new, 1.9975f, 1.9975f, 0.99875f);
    public static final EntityType<LivingEntity> ENDER_DRAGON = register("ender_dragon", LivingEntity::new, 16.0f, 8.0f, 6.8f);
    public static final EntityType<LivingEntity> GHAST = register("ghast", LivingEntity::new, 4.0f, 4.0f, 2.6f);
    public static final EntityType<LivingEntity> GIANT = register("giant", LivingEntity::new, 3.6f, 12.0f, 10.44f);
    /**
     * The size is fixed here, while Minecraft scales a magma cube's dimensions with its size
     * value.
     */
    public static final EntityType<LivingEntity> MAGMA_CUBE = register("magma_cube", LivingEntity::new, 0.52f, 0.52f, 0.325f);
    public static final EntityType<Avatar> MANNEQUIN = register("mannequin", Avatar::new, 0.6f, 1.8f, 1.62f);
    public static final EntityType<LivingEntity> PIGLIN = register("piglin", LivingEntity::new, 0.6f, 1.95f, 1.79f);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f, 1.62f);
    public static final EntityType<LivingEntity> WARDEN = register("warden", LivingEntity::new, 0.9f, 2.9f, 2.465f);
    public static final EntityType<LivingEntity> WITHER = register("wither", LivingEntity::new, 0.9f, 3.5f, 2.975f);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f, 1.74f);

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.@Nullable EntityFactory<T> factory,
                                                             float width, float height, float eyeHeight) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new EntityType<>(factory, width, height, eyeHeight));
    }
}

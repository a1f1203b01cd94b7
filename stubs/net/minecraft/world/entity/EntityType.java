// Stand-in for Minecraft's EntityType (net.minecraft.world.entity): a kind of entity with its factory and size;
// registered in BuiltInRegistries.ENTITY_TYPE (see EntityTypes).
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final @Nullable EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;
    /**
     * This set is always empty here, so isEnabled is true for every flag set, while Minecraft's
     * types carry the features they need.
     */
    private final FeatureFlagSet requiredFeatures = FeatureFlagSet.of();
    private @Nullable Component description;

    /** A type with no factory (players) is never made by {@link #create}. */
    public EntityType(@Nullable EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public @Nullable T create(Level level, EntitySpawnReason reason) {
        // There is no feature check here, while Minecraft's create also returns null when the
        // level does not enable the type's required features.
        return factory == null ? null : factory.create(this, level);
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean isEnabled(FeatureFlagSet enabled) {
        return requiredFeatures.isSubsetOf(enabled);
    }

    public Component getDescription() {
        if (description == null) description = Component.translatable(getKey(this).toLanguageKey("entity"));
        return description;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        return getKey(this).toString();
    }
}

// Stand-in for Minecraft's ResolvableProfile (net.minecraft.world.item.component): a player profile by name and,
// once resolved, id; saved as {name, id}.
package net.minecraft.world.item.component;

import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.UUIDUtil;

public record ResolvableProfile(Optional<String> name, Optional<UUID> id) {
    /**
     * Only name and id are kept; Minecraft's class also carries the profile's properties, such as
     * skin textures, which this stub drops.
     */
    public static final Codec<ResolvableProfile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("name").forGetter(ResolvableProfile::name),
            UUIDUtil.CODEC.optionalFieldOf("id").forGetter(ResolvableProfile::id)
    ).apply(instance, ResolvableProfile::new));

    public static ResolvableProfile createResolved(GameProfile profile) {
        return new ResolvableProfile(Optional.of(profile.name()), Optional.of(profile.id()));
    }

    public static ResolvableProfile createUnresolved(String name) {
        return new ResolvableProfile(Optional.of(name), Optional.empty());
    }
}

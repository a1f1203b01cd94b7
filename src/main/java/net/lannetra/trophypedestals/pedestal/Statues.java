/*
 * Builds the look tags that dress the mannequin figure. A profile is encoded to NBT, and two flags
 * are set to hide its description and keep it immovable. The name overload passes an unresolved
 * profile built from the name alone, while the player overload uses the player's resolved game
 * profile and also sets CustomName.
 */
package net.lannetra.trophypedestals.pedestal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * Statue trophies: the {@linkplain EntityTypes#MANNEQUIN mannequin} figure
 * dressed as a player through its profile.
 */
public final class Statues {
    /** The mannequin serves as the trophy figure. */
    public static final EntityType<?> FIGURE = EntityTypes.MANNEQUIN;

    private Statues() {}

    /** Look data dressing the figure as the player with {@code name}. */
    public static CompoundTag look(String name) {
        return look(ResolvableProfile.createUnresolved(name));
    }

    /** Look data dressing the figure as {@code player}, named after them. */
    public static CompoundTag look(Player player) {
        CompoundTag look = look(ResolvableProfile.createResolved(player.getGameProfile()));
        // CustomName is written as a plain string, and only for the player overload; the name-only
        // look carries no custom name.
        look.putString("CustomName", player.getName().getString());
        return look;
    }

    private static CompoundTag look(ResolvableProfile profile) {
        CompoundTag look = new CompoundTag();
        // If the profile fails to encode, the profile key is left out, and the figure gets only
        // the two flags.
        Tag encoded = ResolvableProfile.CODEC.encodeStart(NbtOps.INSTANCE, profile).result().orElse(null);
        if (encoded != null) {
            look.put("profile", encoded);
        }
        look.putBoolean("hide_description", true);
        look.putBoolean("immovable", true);
        return look;
    }
}

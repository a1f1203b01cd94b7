// Stand-in for Mojang's GameProfile (com.mojang.authlib): a player account's UUID and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}

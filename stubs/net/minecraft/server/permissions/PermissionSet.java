// Stand-in for Minecraft's PermissionSet (net.minecraft.server.permissions): what a player may do, here as the
// operator level (0 = none, 2 = game masters, 4 = owners).
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public static final PermissionSet NONE = new PermissionSet(0);

    public boolean hasLevel(int required) {
        return level >= required;
    }
}

// Stand-in for Minecraft's PermissionSetSupplier (net.minecraft.server.permissions): anything that has permissions.
package net.minecraft.server.permissions;

public interface PermissionSetSupplier {
    PermissionSet permissions();
}

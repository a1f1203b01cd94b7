// Stand-in for Minecraft's CollisionContext (net.minecraft.world.phys.shapes): who a shape is asked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {};
    }
}

// Stand-in for Minecraft's copper block families (as Blocks.COPPER_BLOCK): here only the unweathered form.
package net.minecraft.world.level.block;

public record CopperFamily<T>(Weathering<T> weathering) {
    public CopperFamily(T unaffected) {
        this(new Weathering<>(unaffected));
    }

    public record Weathering<T>(T unaffected) {
    }
}

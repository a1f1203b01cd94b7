// Stand-in for Minecraft's SoundType (net.minecraft.world.level.block): a block's set of sounds, kept by name.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType BASALT = new SoundType("basalt");
    public static final SoundType CALCITE = new SoundType("calcite");
    public static final SoundType POLISHED_DEEPSLATE = new SoundType("polished_deepslate");
    public static final SoundType DEEPSLATE_BRICKS = new SoundType("deepslate_bricks");
    public static final SoundType POLISHED_TUFF = new SoundType("polished_tuff");
    public static final SoundType NETHER_BRICKS = new SoundType("nether_bricks");
    public static final SoundType MUD_BRICKS = new SoundType("mud_bricks");
    public static final SoundType RESIN_BRICKS = new SoundType("resin_bricks");
    public static final SoundType CHERRY_WOOD = new SoundType("cherry_wood");
    public static final SoundType BAMBOO_WOOD = new SoundType("bamboo_wood");
    public static final SoundType NETHER_WOOD = new SoundType("nether_wood");

    /**
     * Minecraft's SoundType holds a volume, a pitch and the break, step, place, hit and fall
     * sounds. This stub keeps only a name, which toString returns.
     */
    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

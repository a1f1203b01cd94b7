// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block): the vanilla blocks the mod names, registered
// into BuiltInRegistries.BLOCK as minecraft:<name>.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ColorSet;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Minecraft builds air as an AirBlock that is also replaceable, has no collision and has no
     * loot. Here it is a plain Block with only the air property set.
     */
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks");
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone");
    public static final Block QUARTZ_BLOCK = register("quartz_block");
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone");
    public static final Block BRICKS = register("bricks");
    public static final Block PRISMARINE = register("prismarine");
    public static final Block PURPUR_BLOCK = register("purpur_block");
    public static final Block END_STONE_BRICKS = register("end_stone_bricks");
    public static final CopperFamily<Block> COPPER_BLOCK = new CopperFamily<>(register("copper_block"));
    public static final Block EMERALD_BLOCK = register("emerald_block");
    public static final Block DIAMOND_BLOCK = register("diamond_block");
    public static final Block GOLD_BLOCK = register("gold_block");
    public static final Block AMETHYST_BLOCK = register("amethyst_block");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block SPAWNER = register("spawner");
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, BlockBehaviour.Properties.of());
    public static final Block GLASS = register("glass");
    public static final ColorSet<Block> STAINED_GLASS = new ColorSet<>(color -> register(color.getSerializedName() + "_stained_glass",
            properties -> new StainedGlassBlock(color, properties), BlockBehaviour.Properties.of()));

    private Blocks() {}

    /**
     * Minecraft gives each vanilla block its own strength, sound and map colour. In this stub
     * these all get default properties.
     */
    private static Block register(String name) {
        return register(name, Block::new, BlockBehaviour.Properties.of());
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}

/*
 * The upper block of a pedestal's glass case, placed and removed by PedestalBlockEntity.setGlass.
 * Its shape is the part of the case above the pedestal's block; picking it gives the pedestal
 * below, an empty-hand use acts on the pedestal's case as if the case itself were clicked (so
 * sneaking lifts it), and it goes when the cased pedestal below it goes.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VitrineTopBlock extends Block {
    public static final MapCodec<VitrineTopBlock> CODEC = simpleCodec(VitrineTopBlock::new);

    /** The case rises CASE_HEIGHT above the pedestal's cap, which ends at 14/16. */
    private static final VoxelShape SHAPE = box(2, 0, 2, 14, 14 + 16 * PedestalBlock.CASE_HEIGHT - 16, 14);

    public VitrineTopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return level.getBlockState(pos.below()).getCloneItemStack(level, pos.below(), includeData);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos below = pos.below();
        BlockState pedestal = level.getBlockState(below);
        // The hit keeps its point, which lies above the pedestal's cap and so counts as on the case.
        return pedestal.getBlock() instanceof PedestalBlock
                ? pedestal.useWithoutItem(level, player, new BlockHitResult(hit.getLocation(), hit.getDirection(), below, hit.isInside()))
                : InteractionResult.PASS;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return direction == Direction.DOWN && !(neighborState.getBlock() instanceof PedestalBlock && neighborState.getValue(PedestalBlock.CASED))
                ? Blocks.AIR.defaultBlockState()
                : state;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}

/*
 * A trophy shelf hung on a wall: it is placed against a wall's side and faces away from it.
 * LEFT and RIGHT tell whether a shelf facing the same way stands beside it, on its left and right
 * as seen from the front (its clockwise and counter-clockwise side), so neighbouring shelves join
 * into one.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

public class TrophyShelfBlock extends TrophyDisplayBlock {
    public static final MapCodec<TrophyShelfBlock> CODEC = simpleCodec(TrophyShelfBlock::new);

    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    public TrophyShelfBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LEFT, false).setValue(RIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LEFT, RIGHT);
    }

    /** Only a wall's side takes a shelf. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        Direction face = context.getClickedFace();
        if (state == null || face.getAxis() == Direction.Axis.Y) return null;
        return joined(state.setValue(FACING, face), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return direction.getAxis() == state.getValue(FACING).getClockWise().getAxis() ? joined(state, level, pos) : state;
    }

    private static BlockState joined(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        return state.setValue(LEFT, shelf(level.getBlockState(pos.relative(facing.getClockWise())), facing))
                .setValue(RIGHT, shelf(level.getBlockState(pos.relative(facing.getCounterClockWise())), facing));
    }

    private static boolean shelf(BlockState state, Direction facing) {
        return state.getBlock() instanceof TrophyShelfBlock && state.getValue(FACING) == facing;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }
}

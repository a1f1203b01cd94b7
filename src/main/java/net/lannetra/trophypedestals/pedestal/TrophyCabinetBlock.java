/*
 * A standing trophy cabinet. Two cabinets side by side with the same facing make a pair: seen
 * from the front, the left half (PART LEFT) stands on the left, as slot 0 does within a cabinet,
 * so a pair's four slots read left to right. A cabinet placed to the right of an unpaired left
 * half becomes its right half. UP and DOWN tell whether cabinets stand above and below, so the renderer can pick its
 * models.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

public class TrophyCabinetBlock extends TrophyDisplayBlock {
    public static final MapCodec<TrophyCabinetBlock> CODEC = simpleCodec(TrophyCabinetBlock::new);

    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");

    public enum Part implements StringRepresentable {
        LEFT, RIGHT;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public TrophyCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(PART, Part.LEFT).setValue(UP, false).setValue(DOWN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(PART, UP, DOWN);
    }

    /** Where the other half of the pair stands. */
    public static BlockPos partner(BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        // Seen from the front, the block's clockwise side is on the left.
        return pos.relative(state.getValue(PART) == Part.LEFT ? facing.getCounterClockWise() : facing.getClockWise());
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        if (state == null) return null;
        BlockPos pos = context.getClickedPos();
        // A left half on the left, facing the same way, takes this one as its right half.
        BlockPos left = pos.relative(state.getValue(FACING).getClockWise());
        BlockState other = context.getLevel().getBlockState(left);
        boolean pairs = other.getBlock() instanceof TrophyCabinetBlock
                && other.getValue(FACING) == state.getValue(FACING)
                && other.getValue(PART) == Part.LEFT;
        return stacked(state.setValue(PART, pairs ? Part.RIGHT : Part.LEFT), context.getLevel(), pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return direction.getAxis() == Direction.Axis.Y ? stacked(state, level, pos) : state;
    }

    private static BlockState stacked(BlockState state, LevelReader level, BlockPos pos) {
        return state.setValue(UP, level.getBlockState(pos.above()).getBlock() instanceof TrophyCabinetBlock)
                .setValue(DOWN, level.getBlockState(pos.below()).getBlock() instanceof TrophyCabinetBlock);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }
}

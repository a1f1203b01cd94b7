/*
 * The block shared by trophy cabinets and trophy shelves; what it holds lives in a
 * TrophyCabinetBlockEntity. It faces the player who placed it and has two slots side by side,
 * where TrophyCabinetRenderer draws them. A pedestal trophy used on a slot goes into it, an empty
 * hand takes it back, and sneaking on a filled slot opens that slot's settings. A gold ingot
 * trims the block with gold, any other block with that block, and an axe takes the trim off.
 * Neighbour updates keep the entity's powered flag in step with redstone.
 */
package net.lannetra.trophypedestals.pedestal;

import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.network.OpenDisplayedTrophyPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public abstract class TrophyDisplayBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Set while the trim is gold, which the block model draws itself. */
    public static final BooleanProperty GOLD_TRIM = BooleanProperty.create("gold_trim");
    /** The trim id of a gold ingot. */
    public static final Identifier GOLD = TrophyPedestalsMod.id("gold");

    protected TrophyDisplayBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(GOLD_TRIM, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, GOLD_TRIM);
    }

    /** Faces the player and keeps the placed item's trim. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(GOLD_TRIM, GOLD.equals(context.getItemInHand().get(Pedestals.TRIM_MATERIAL.get())));
    }

    /**
     * The slot a hit lands on: slot 0 lies on the block's left as seen from the front, at 0.73
     * across before the block's turn, and slot 1 on its right, as TrophyCabinetRenderer draws them.
     */
    public static int slot(BlockState state, BlockPos pos, Vec3 hit) {
        float turn = 180f - state.getValue(FACING).toYRot();
        Vector3f across = new Vector3f((float) (hit.x - pos.getX() - 0.5), 0f, (float) (hit.z - pos.getZ() - 0.5))
                .rotateY(-turn * Mth.DEG_TO_RAD);
        return across.x > 0 ? 0 : 1;
    }

    /** Trims, trophies into their slots; anything else goes on to the empty-hand use. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof TrophyCabinetBlockEntity display)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Pedestals are block items too, so trophies are checked before the block trims.
        if (Pedestals.isTrophy(stack)) {
            int slot = slot(state, pos, hit.getLocation());
            if (!display.item(slot).isEmpty()) return InteractionResult.TRY_WITH_EMPTY_HAND;
            if (!level.isClientSide()) {
                display.setItem(slot, stack.copyWithCount(1));
                stack.consume(1, player);
                level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return InteractionResult.SUCCESS;
        }
        Identifier trim = stack.is(Items.GOLD_INGOT) ? GOLD
                : stack.getItem() instanceof BlockItem block ? BuiltInRegistries.BLOCK.getKey(block.getBlock())
                : null;
        if (trim != null || stack.getItem() instanceof AxeItem && display.trim() != null) {
            if (!level.isClientSide()) {
                // An axe leaves a null trim, which takes it off.
                display.setTrim(trim);
                level.setBlock(pos, state.setValue(GOLD_TRIM, GOLD.equals(trim)), Block.UPDATE_ALL);
                if (trim != null) stack.consume(1, player);
                level.playSound(null, pos, trim == null ? SoundEvents.AXE_STRIP : SoundEvents.ITEM_FRAME_ADD_ITEM,
                        SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** Sneaking on a filled slot opens its settings; otherwise the slot's trophy comes back. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof TrophyCabinetBlockEntity display)) {
            return InteractionResult.PASS;
        }
        int slot = slot(state, pos, hit.getLocation());
        ItemStack shown = display.item(slot);
        if (shown.isEmpty()) return InteractionResult.PASS;
        if (player.isSecondaryUseActive()) {
            if (player instanceof ServerPlayer serverPlayer) {
                Network.sendToPlayer(serverPlayer, new OpenDisplayedTrophyPayload(pos, slot));
            }
            return InteractionResult.SUCCESS;
        }
        if (!level.isClientSide()) {
            display.setItem(slot, ItemStack.EMPTY);
            if (!player.getInventory().add(shown)) {
                player.drop(shown, false);
            }
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighbor, orientation, movedByPiston);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TrophyCabinetBlockEntity display) {
            display.setPowered(level.hasNeighborSignal(pos));
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TrophyCabinetBlockEntity display) {
            display.setPowered(level.hasNeighborSignal(pos));
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrophyCabinetBlockEntity(pos, state);
    }
}

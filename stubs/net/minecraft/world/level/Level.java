// Stand-in for Minecraft's Level (net.minecraft.world.level): block states and block entities kept in maps by
// position. Setting a block calls the hooks Minecraft calls (removal side effects, onPlace, neighbour changes and
// shape updates); useBlock runs a player's click as Minecraft does. Game time advances with tick().
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class Level implements LevelReader, ScheduledTickAccess {
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Drop> drops = new ArrayList<>();
    private long gameTime;

    public Level(boolean clientSide, RegistryAccess registryAccess) {
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
    }

    /** A stack dropped into the world at a position. */
    public record Drop(Vec3 pos, ItemStack stack) {
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.DEFAULT_FLAGS;
    }

    public @Nullable MinecraftServer getServer() {
        return null;
    }

    /** Every chunk is kept loaded; only positions outside the build height (y -64 to 319) are not. */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= -64 && pos.getY() < 320;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && !state.is(old.getBlock())) {
            if (!clientSide) {
                entity.preRemoveSideEffects(pos, old);
            }
            blockEntities.remove(pos);
            entity.setRemoved();
            entity = null;
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (state.getBlock() instanceof EntityBlock block) {
            if (entity == null) {
                entity = block.newBlockEntity(pos, state);
                if (entity != null) {
                    entity.setLevel(this);
                    blockEntities.put(pos, entity);
                }
            } else {
                entity.setBlockState(state);
            }
        }
        if (!clientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                getBlockState(neighbor).handleNeighborChanged(this, neighbor, state.getBlock(), null, false);
            }
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                BlockState neighborState = getBlockState(neighbor);
                BlockState updated = neighborState.updateShape(this, this, neighbor, direction.getOpposite(), pos, getBlockState(pos), random);
                if (updated != neighborState) {
                    setBlock(neighbor, updated, flags & ~Block.UPDATE_NEIGHBORS);
                }
            }
        }
        return true;
    }

    /** Clients would be told here; the stand-in keeps one shared view, so there is nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Whether any neighbour gives a redstone signal towards this position. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            if (getBlockState(neighbor).getSignal(this, neighbor, direction) > 0) {
                return true;
            }
        }
        return false;
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    /** Keeps a dropped stack; there are no item entities here. */
    public void dropItem(double x, double y, double z, ItemStack stack) {
        if (!stack.isEmpty()) {
            drops.add(new Drop(new Vec3(x, y, z), stack));
        }
    }

    public List<Drop> drops() {
        return drops;
    }

    /** Advances game time by one tick and runs the block entities' tickers. */
    public void tick() {
        gameTime++;
        for (BlockEntity entity : List.copyOf(blockEntities.values())) {
            if (!entity.isRemoved() && entity.getBlockState().getBlock() instanceof EntityBlock block) {
                tickEntity(block, entity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickEntity(EntityBlock block, T entity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, entity.getBlockState(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) entity.getType());
        if (ticker != null) {
            ticker.tick(this, entity.getBlockPos(), entity.getBlockState(), entity);
        }
    }

    /**
     * A player's click on a block, by Minecraft's rules: unless the player sneaks with something in hand, the block
     * is used with the held item, then (when it asks for it, with the main hand) without; what the block leaves is
     * the item's own use on the block, such as placing a block item.
     */
    public InteractionResult useBlock(Player player, InteractionHand hand, BlockHitResult hit) {
        BlockState state = getBlockState(hit.getBlockPos());
        ItemStack stack = player.getItemInHand(hand);
        boolean holding = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            InteractionResult result = state.useItemOn(stack, this, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(this, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        if (!stack.isEmpty()) {
            return stack.useOn(new UseOnContext(this, player, hand, stack, hit));
        }
        return InteractionResult.PASS;
    }
}

/*
 * Handles the pedestal block itself, while everything it holds lives in a PedestalBlockEntity. The
 * block state (lit, rarity rank, cased) drives its light, shape and comparator output. Placement
 * reads trophy data from the item to set that state, records the owner and plays the rarity's
 * sound. Neighbour updates keep the entity's powered flag in step with redstone. A click with an
 * item runs an ordered chain of checks in useItemOn, and anything it declines goes to
 * useWithoutItem, which hands contents back or opens the screen. Only the server changes the
 * world; both sides return the same result.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.MapCodec;

import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.client.PedestalParticles;
import net.lannetra.trophypedestals.network.OpenPedestalPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class PedestalBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, which fits because the constructor
     * takes nothing else; codec() returns this instance.
     */
    public static final MapCodec<PedestalBlock> CODEC = simpleCodec(PedestalBlock::new);

    /** Highest rarity rank. */
    public static final int MAX_RANK = 5;

    /** Set while a trophy stands on the pedestal; its light then scales with rank. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /**
     * Rank 0 stands for no rarity, and 1..MAX_RANK are the clamped ranks from rank(); its six
     * values line up with the six entries of LIGHT_BY_RANK.
     */
    public static final IntegerProperty RANK = IntegerProperty.create("rank", 0, MAX_RANK);
    /** Whether a glass case sits on the pedestal; widens its shape. */
    public static final BooleanProperty CASED = BooleanProperty.create("cased");
    public static final float CASE_HEIGHT = 1.1f;

    /**
     * RANK indexes this array directly, so it needs exactly MAX_RANK + 1 entries; a lit pedestal
     * at rank 0 still gives 10, and rank 5 gives the maximum of 15.
     */
    private static final int[] LIGHT_BY_RANK = {10, 11, 12, 13, 14, 15};

    /** Base plinth, column, cap and the cap's raised rim. */
    private static final VoxelShape SHAPE = Shapes.or(
            box(0.5, 0, 0.5, 15.5, 1.5, 15.5),
            box(1.5, 1.5, 1.5, 14.5, 3, 14.5),
            box(4, 3, 4, 12, 12, 12),
            box(2, 12, 2, 14, 14, 14),
            box(3, 14, 3, 13, 15, 4),
            box(3, 14, 12, 13, 15, 13),
            box(3, 14, 4, 4, 15, 12),
            box(12, 14, 4, 13, 15, 12));

    /** The case cube, stacked on the cap while cased. */
    private static final VoxelShape CASED_SHAPE = Shapes.or(SHAPE, box(2, 14, 2, 14, 16, 14));

    public PedestalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The three properties must also be added in createBlockStateDefinition, or setValue here
        // would throw; a new pedestal starts dark, unranked and uncased.
        registerDefaultState(defaultBlockState().setValue(LIT, false).setValue(RANK, 0).setValue(CASED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property read with getValue elsewhere in this class has to be listed here.
        builder.add(LIT, RANK, CASED);
    }

    /** Lights and ranks the pedestal from the placed item's trophy data. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A null from the parent means placement is refused, and that null is passed on unchanged.
        BlockState state = super.getStateForPlacement(context);
        if (state == null) {
            return null;
        }
        // Both values come from the stack being placed, so a pedestal item carrying trophy data
        // comes down already lit at its rank, and a plain one stays dark at rank 0.
        return state
                .setValue(LIT, Pedestals.isTrophy(context.getItemInHand()))
                .setValue(RANK, rank(Pedestals.rarity(context.getItemInHand())));
    }

    /** Lit pedestals without a rank resync their light on random ticks. */
    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return state.getValue(LIT) && state.getValue(RANK) == 0;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) {
            // Only the block entity can recompute the light; with no PedestalBlockEntity at the
            // position the tick does nothing.
            pedestal.syncLight();
        }
    }

    /** Light level: by rank while lit, otherwise none. */
    public static int light(BlockState state) {
        // Example: lit at rank 3 gives LIGHT_BY_RANK[3] = 13, lit at rank 0 gives 10, and unlit
        // gives 0 whatever the rank.
        return state.getValue(LIT) ? LIGHT_BY_RANK[state.getValue(RANK)] : 0;
    }

    /** A missing or "none" rarity gives rank 0; any other is clamped to 1..MAX_RANK. */
    public static int rank(@Nullable Identifier rarity) {
        // Example: a rarity whose rank is 7 becomes 5, and one whose rank is 0 becomes 1, so only
        // a missing or none rarity ever yields 0.
        return rarity == null || PedestalRarities.isNone(rarity)
                ? 0
                : Mth.clamp(PedestalRarities.get(rarity).rank(), 1, MAX_RANK);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Ownership and the placed mark are server state, so the client stops after the parent
        // call; it also skips the sound, which the server broadcasts.
        if (level.isClientSide()) {
            return;
        }
        if (level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) {
            pedestal.markPlaced();
            // Only players become owners; a pedestal placed by another entity, or with no placer,
            // gets no owner set here.
            if (placer instanceof Player owner) {
                pedestal.setOwner(owner);
            }
        }
        // Play the item's rarity place sound, if it has one.
        Identifier rarity = Pedestals.rarity(stack);
        if (rarity != null && !PedestalRarities.isNone(rarity)) {
            PedestalRarity.Sound sound = PedestalRarities.get(rarity).placeSound();
            if (sound != null) {
                // With a null player, playSound sends the sound to everyone nearby, the placer
                // included; the event is built from the rarity's sound id, volume and pitch.
                level.playSound(null, pos, SoundEvent.createVariableRangeEvent(sound.id()), SoundSource.BLOCKS, sound.volume(), sound.pitch());
            }
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighbor, orientation, movedByPiston);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) {
            // The entity keeps its own powered flag, refreshed on every neighbour change so it
            // follows the signal both on and off.
            pedestal.setPowered(level.hasNeighborSignal(pos));
        }
    }

    /** Seeds the block entity's powered state from neighbouring redstone. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) {
            // Placing the pedestal itself is not a neighbour change, so without this a pedestal
            // set down beside powered redstone would start unpowered.
            pedestal.setPowered(level.hasNeighborSignal(pos));
        }
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The cased shape adds a box from y 14 to 16 over the cap, and onGlass uses that height to
        // tell a click on the case from one lower down.
        return state.getValue(CASED) ? CASED_SHAPE : SHAPE;
    }

    /** Places glass cases, armour stands, outfits, leaderboard crests and display items. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Glass cases an uncased pedestal that holds something.
        if (isCaseGlass(stack)
                && level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal
                && !pedestal.glass()
                && (pedestal.isTrophy() || !pedestal.display().isEmpty()
                || pedestal.leaderboard() != null || pedestal.mannequin())) {
            // The case reaches into the block above, which must be free.
            if (!level.getBlockState(pos.above()).canBeReplaced()) {
                // Only the server player gets the message, but FAIL is returned on both sides, so
                // no case is set and the glass stays in hand.
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.sendOverlayMessage(Component.translatable("trophypedestals.pedestal.no_room_for_case"));
                }
                return InteractionResult.FAIL;
            }
            // The client returns SUCCESS without touching state; the server sets the case, takes
            // one glass and plays the sound.
            if (!level.isClientSide()) {
                // Stained glass tints the case.
                pedestal.setGlass(true, stack.getItem() instanceof BlockItem item && item.getBlock() instanceof StainedGlassBlock stainedGlass ? stainedGlass.getColor() : null);
                stack.consume(1, player);
                level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return InteractionResult.SUCCESS;
        }
        // A cased pedestal takes no items; fall through to the empty-hand use.
        if (level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal && pedestal.glass()) {
            // The order of branches decides what an item does. Glass is checked first so that it
            // makes a case rather than being shown, and cased pedestals stop here. An armour stand
            // comes before outfits, outfits before the crest, and the crest before the catch-all
            // display. TRY_WITH_EMPTY_HAND makes the game run useWithoutItem, so clicking a cased
            // pedestal with an item acts like an empty hand.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // An empty pedestal takes an armour stand and becomes a mannequin.
        if (stack.is(Items.ARMOR_STAND)
                && level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal
                && !pedestal.isTrophy() && pedestal.display().isEmpty()
                && pedestal.leaderboard() == null && !pedestal.mannequin()) {
            if (!level.isClientSide()) {
                // This makes pedestal.mannequin() true, which the outfit branch below relies on
                // for later clicks.
                pedestal.setArmorStand(true);
                stack.consume(1, player);
                level.playSound(null, pos, SoundEvents.ARMOR_STAND_PLACE, SoundSource.BLOCKS, 0.75f, 0.8f);
            }
            return InteractionResult.SUCCESS;
        }
        // A mannequin wears the item in its slot and hands back what it wore there.
        if (level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal
                && !pedestal.isTrophy() && pedestal.display().isEmpty()
                && pedestal.leaderboard() == null
                && !stack.isEmpty()) {
            EquipmentSlot slot = mannequinSlot(stack, pedestal);
            // mannequinSlot returns null for any pedestal that is not a mannequin, which sends the
            // stack on to the crest and display branches.
            if (slot != null) {
                if (!level.isClientSide()) {
                    // Only one item goes on. setOutfit returns what the slot held before, and that
                    // goes to the inventory or drops at the player when it is full. Example: a
                    // mannequin in an iron helmet given a diamond one keeps the diamond helmet,
                    // and the player gets the iron one back.
                    ItemStack old = pedestal.setOutfit(slot, stack.copyWithCount(1));
                    stack.consume(1, player);
                    if (!old.isEmpty() && !player.getInventory().add(old)) {
                        player.drop(old, false);
                    }
                    if (pedestal.sounds()) {
                        // The pedestal's sounds flag mutes this and the other contents sounds;
                        // case placement and removal, and the refusal sound, always play.
                        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_GENERIC.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
                    }
                }
                return InteractionResult.SUCCESS;
            }
        }
        // A leaderboard crest opens the board picker, unless the player sneaks.
        if (stack.is(Pedestals.LEADERBOARD_CREST.get())
                && level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal
                && !pedestal.isTrophy() && pedestal.display().isEmpty() && !pedestal.mannequin()
                && !player.isSecondaryUseActive()) {
            // The picker opens only for a server player; the client still returns SUCCESS. A
            // pedestal that already shows a board passes these checks, so a crest reopens the
            // picker for it; a sneaking player falls through to the later branches.
            if (player instanceof ServerPlayer serverPlayer) {
                Leaderboards.openPicker(serverPlayer, pos, pedestal);
            }
            return InteractionResult.SUCCESS;
        }
        // Any other item goes on an empty pedestal as its display.
        if (!stack.isEmpty()
                && !(level.getBlockEntity(pos) instanceof PedestalBlockEntity filled && filled.leaderboard() != null)
                && level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal
                && !pedestal.isTrophy() && pedestal.display().isEmpty()) {
            // The negated instanceof rules out a pedestal showing a leaderboard, which would
            // otherwise pass because its display is empty; the second instanceof binds the entity.
            // Example: a stick clicked on an empty pedestal becomes its display, and one stick is
            // taken from the stack.
            if (!level.isClientSide()) {
                pedestal.setDisplay(stack.copyWithCount(1));
                stack.consume(1, player);
                if (pedestal.sounds()) {
                    level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // Reached with an empty hand, or when no branch fits, such as an item held against a
        // trophy or against an item already shown.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    private static void pop(Level level, BlockPos pos) {
        RandomSource random = level.getRandom();
        // Random pitch: a - b for two floats in [0, 1) lies in (-1, 1), so the pitch ranges from
        // 0.6 to 3.4. For example, 0.5 and 0.2 give (0.3 * 0.7 + 1) * 2 = 2.42.
        level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.2f,
                ((random.nextFloat() - random.nextFloat()) * 0.7f + 1.0f) * 2.0f);
    }

    /** Whether the hit landed high enough to be on the case. */
    private static boolean onGlass(BlockPos pos, BlockHitResult hit) {
        // 0.8749 sits just under 14/16 = 0.875, where the cap ends and the case box begins. A hit
        // at y 64.9 on a pedestal at y 64 gives 0.9 and counts as on the case; one at 64.5 does
        // not.
        return hit.getLocation().y - pos.getY() > 0.8749;
    }

    private static boolean isCaseGlass(ItemStack stack) {
        // Plain glass counts, as does any block item whose block is a StainedGlassBlock; the
        // latter also supplies the tint in useItemOn.
        return stack.is(Items.GLASS)
                || stack.getItem() instanceof BlockItem item && item.getBlock() instanceof StainedGlassBlock;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Always true, so comparators read every pedestal through comparatorSignal.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return comparatorSignal(state);
    }

    /** Comparator output: the rank (at least 1) while lit, otherwise 0. */
    public static int comparatorSignal(BlockState state) {
        // Example: lit at rank 0 gives 1, so a comparator still detects an unranked trophy; lit at
        // rank 4 gives 4; unlit gives 0.
        return state.getValue(LIT) ? Math.max(1, state.getValue(RANK)) : 0;
    }

    /** Armour goes to its slot; shields and offhand items to the offhand, anything else to
     *  the main hand. Null when the pedestal is no mannequin. */
    private static @Nullable EquipmentSlot mannequinSlot(ItemStack stack, PedestalBlockEntity pedestal) {
        if (!pedestal.mannequin()) {
            return null;
        }
        // The slot comes from the equippable component; an item without one has no slot and ends
        // up in the main hand.
        EquipmentSlot slot = stack.get(DataComponents.EQUIPPABLE) == null ? null : stack.get(DataComponents.EQUIPPABLE).slot();
        // Head, chest, legs and feet are returned as they are; any other slot type falls to the
        // check below.
        if (slot != null && slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
            return slot;
        }
        // Example: a shield goes to the offhand even without an equippable offhand slot, and a
        // sword goes to the main hand.
        return slot == EquipmentSlot.OFFHAND || stack.is(Items.SHIELD)
                ? EquipmentSlot.OFFHAND
                : EquipmentSlot.MAINHAND;
    }

    /** Sneaking removes the case or opens the pedestal screen; otherwise takes back what
     *  the pedestal holds, or plays a mob trophy's sound. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Without the block entity there is nothing to act on, so PASS lets the click go on to
        // other handling. After this the branches run in order (sneaking, case, mannequin,
        // leaderboard, mob trophy, displayed item), and the first that applies returns.
        if (!(level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal)) {
            return InteractionResult.PASS;
        }
        if (player.isSecondaryUseActive()) {
            // Sneaking on the case takes it off and returns the glass.
            if (pedestal.glass() && onGlass(pos, hit)) {
                // Only the server acts, and the client still returns SUCCESS below. The case comes
                // off only for a player that canAdjust allows; the glass goes to the inventory or
                // drops when it is full.
                if (player instanceof ServerPlayer serverPlayer) {
                    if (pedestal.canAdjust(serverPlayer)) {
                        ItemStack glass = pedestal.glassItem();
                        pedestal.setGlass(false, null);
                        if (!player.getInventory().add(glass)) {
                            player.drop(glass, false);
                        }
                        level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
                    } else {
                        serverPlayer.sendOverlayMessage(
                                Component.translatable("trophypedestals.pedestal.not_yours", pedestal.ownerName()));
                    }
                }
                return InteractionResult.SUCCESS;
            }
            // Elsewhere, sneaking opens the pedestal screen for those allowed to adjust it;
            // a locked pedestal shows its refusal instead.
            if (player instanceof ServerPlayer serverPlayer) {
                // A locked pedestal refuses everyone before ownership is checked; with no refusal
                // text it gives no feedback.
                if (pedestal.locked()) {
                    if (pedestal.refusal() != null) {
                        serverPlayer.sendOverlayMessage(pedestal.refusal());
                        level.playSound(null, pos, SoundEvents.VILLAGER_NO, SoundSource.BLOCKS, 0.5f, 1.0f);
                    }
                } else if (pedestal.canAdjust(serverPlayer)) {
                    // The screen opens on the client, which receives the block position in the
                    // payload.
                    Network.sendToPlayer(serverPlayer, new OpenPedestalPayload(pos));
                } else {
                    serverPlayer.sendOverlayMessage(
                            Component.translatable("trophypedestals.pedestal.not_yours", pedestal.ownerName()));
                    level.playSound(null, pos, SoundEvents.VILLAGER_NO, SoundSource.BLOCKS, 0.5f, 1.0f);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // While cased, nothing inside can be taken; a mob trophy still plays its sound, and
        // anything else just consumes the click.
        if (pedestal.glass()) {
            if (pedestal.mobTrophy() != null && !level.isClientSide() && pedestal.sounds()) {
                MobTrophies.playSound(level, pos, pedestal);
            }
            return InteractionResult.SUCCESS;
        }
        // A mannequin gives back its outfit; once bare, the armour stand itself comes off.
        // Gated by the take-items config.
        if (pedestal.mannequin() && TrophyPedestalsConfig.PEDESTAL_TAKE_ITEMS.get()) {
            // Example: a mannequin wearing a helmet and holding a sword gives both back on one
            // click; the next click finds nothing to strip, returns the armour stand and leaves a
            // plain pedestal.
            if (!level.isClientSide()) {
                boolean stripped = false;
                for (EquipmentSlot slot : PedestalBlockEntity.OUTFIT_SLOTS) {
                    // Clearing a slot returns what it held; an empty slot returns an empty stack,
                    // which is skipped.
                    ItemStack outfit = pedestal.setOutfit(slot, ItemStack.EMPTY);
                    if (!outfit.isEmpty()) {
                        stripped = true;
                        if (!player.getInventory().add(outfit)) {
                            player.drop(outfit, false);
                        }
                    }
                }
                if (stripped) {
                    if (pedestal.sounds()) {
                        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_GENERIC.value(), SoundSource.BLOCKS, 1.0f, 0.8f);
                    }
                } else {
                    // Nothing to strip: the stand itself comes down.
                    pedestal.setArmorStand(false);
                    ItemStack stand = new ItemStack(Items.ARMOR_STAND);
                    if (!player.getInventory().add(stand)) {
                        player.drop(stand, false);
                    }
                    if (pedestal.sounds()) {
                        pop(level, pos);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        }
        // With taking disabled, the mannequin and leaderboard branches are skipped, so the click
        // falls through to the later branches and often ends in PASS.
        if (pedestal.leaderboard() != null && TrophyPedestalsConfig.PEDESTAL_TAKE_ITEMS.get()) {
            if (!level.isClientSide()) {
                // Removing the board returns the crest.
                pedestal.setLeaderboard(null);
                // A new crest stack is created and handed over in return for the board.
                ItemStack crest = new ItemStack(Pedestals.LEADERBOARD_CREST.get());
                if (!player.getInventory().add(crest)) {
                    player.drop(crest, false);
                }
                if (pedestal.sounds()) {
                    pop(level, pos);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // An uncased mob trophy is never taken by hand here; the click only plays its sound.
        if (pedestal.mobTrophy() != null) {
            if (!level.isClientSide() && pedestal.sounds()) {
                MobTrophies.playSound(level, pos, pedestal);
            }
            return InteractionResult.SUCCESS;
        }
        // The displayed item goes back to the player, if the config allows taking items.
        if (!pedestal.display().isEmpty() && TrophyPedestalsConfig.PEDESTAL_TAKE_ITEMS.get()) {
            if (!level.isClientSide()) {
                // The stack is read before the slot is cleared so it can be handed to the player.
                ItemStack shown = pedestal.display();
                pedestal.setDisplay(ItemStack.EMPTY);
                if (!player.getInventory().add(shown)) {
                    player.drop(shown, false);
                }
                if (pedestal.sounds()) {
                    pop(level, pos);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // Nothing applied, for instance on an empty pedestal, or when the take-items config keeps
        // the contents in place.
        return InteractionResult.PASS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PedestalBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) {
            // On the client, ticks only drive particles.
            return createTickerHelper(type, Pedestals.BLOCK_ENTITY.get(), PedestalBlock::clientTick);
        }
        // Each server tick runs mob-trophy growth and then the leaderboard update.
        // createTickerHelper yields null when the type is not the pedestal entity type, so other
        // entities get no ticker.
        return createTickerHelper(type, Pedestals.BLOCK_ENTITY.get(), (lvl, pos, blockState, pedestal) -> {
            MobTrophies.grow(lvl, pos, pedestal);
            Leaderboards.tick(lvl, pos, pedestal);
        });
    }

    private static void clientTick(Level level, BlockPos pos, BlockState state, PedestalBlockEntity pedestal) {
        PedestalParticles.tick(level, pos, pedestal);
    }
}

/*
 * Stores everything one trophy pedestal shows and how it is allowed to change: a player record or
 * mob trophy, a display item, an optional mannequin with outfit and pose, a glass case, a
 * leaderboard and the leader's name and score, ownership and lock, and many render settings.
 * Setters clamp their input and call setChanged, then push the change to clients. Setters that can
 * change whether the pedestal has content (on()) go through refresh(), which may rewrite the
 * block's LIT and RANK properties; the others only resend the block. saveAdditional writes only
 * values that differ from the defaults, and loadAdditional restores those defaults, clamps values
 * again, maps old keys and clears render caches. The client receives the same full save through
 * the update tag, and on the client loadAdditional also records when the display switched on.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.Codec;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.api.PedestalTeams;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class PedestalBlockEntity extends BlockEntity {
    /**
     * The string constants below are keys in saved block data, so renaming one stops existing
     * saves from loading that value.
     */
    private static final String RECORD = "Record";
    private static final String GLASS = "Glass";
    private static final String GLASS_COLOR = "GlassColor";

    /**
     * OUTFIT is a prefix: each worn slot is stored under it plus the slot's serialized name, so
     * the head item goes under "Outfithead".
     */
    private static final String OUTFIT = "Outfit";
    private static final String ARMOR_STAND = "ArmorStand";
    private static final String PLAYER_MODEL = "PlayerModel";
    /**
     * STAND_POSE is written only when an armor stand is installed and the pose differs from
     * DEFAULT_STAND_POSE.
     */
    private static final String STAND_POSE = "StandPose";

    /** The editable parts of the mannequin's body, in posing order. */
    public static final List<String> STAND_PARTS = List.of(
            "head", "body", "left_arm", "right_arm", "left_leg", "right_leg");

    /** Default mannequin posture — `[x, y, z]` rotations for each {@link #STAND_PARTS} part. */
    public static final List<Float> DEFAULT_STAND_POSE = List.of(
            0f, 0f, 0f,     // head
            0f, 0f, 0f,     // body
            -10f, 0f, -10f, // left arm
            -15f, 0f, 10f,  // right arm
            -1f, 0f, -1f,   // left leg
            1f, 0f, 1f);    // right leg

    /** Slots that can be filled on a mannequin. */
    public static final List<EquipmentSlot> OUTFIT_SLOTS = List.of(
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND);

    /**
     * The three leaderboard keys are written together, and only while a leaderboard is set.
     */
    private static final String LEADERBOARD = "Leaderboard";
    private static final String LEADER_NAME = "LeaderName";
    private static final String LEADER_VALUE = "LeaderValue";

    /**
     * DISPLAY is absent when nothing is shown, and loading then gives EMPTY.
     */
    private static final String DISPLAY = "Display";
    private static final String MOB_TROPHY = "MobTrophy";
    private static final String TEXT_MODE = "TextMode";

    /**
     * OWNER and OWNER_NAME are written as a pair, and only for an owned pedestal.
     */
    private static final String OWNER = "Owner";
    private static final String OWNER_NAME = "OwnerName";

    /**
     * SCALE and HEIGHT hold plain values. STILL and FROZEN are inverted flags: each is written as
     * true only when spins or animates is false.
     */
    private static final String SCALE = "Scale";
    private static final String HEIGHT = "Height";
    private static final String STILL = "Still";
    private static final String FROZEN = "Frozen";

    /**
     * PLACED_AT is omitted while placedAt still holds its Long.MIN_VALUE / 2 starting value.
     */
    private static final String PLACED_AT = "PlacedAt";
    private static final String MATERIAL = "Material";
    private static final String STATUE = "Statue";
    private static final String LOCKED = "Locked";
    private static final String STATUE_POSE = "StatuePose";
    private static final String ANIMATION = "Animation";
    /** The default statue animation. */
    public static final String IDLE = "idle";
    /**
     * REFUSAL is written and read only while LOCKED is set, so unlocking drops the reason from the
     * save.
     */
    private static final String REFUSAL = "Refusal";


    /** Ticks after placement that still count as just placed. */
    private static final long JUST_PLACED = 40;

    private static final String TEXT_HEIGHT = "TextHeight";
    private static final String TEXT_SCALE = "TextScale";

    /**
     * NO_CROWN is an inverted flag, present only when the crown is hidden.
     */
    private static final String NO_CROWN = "NoCrown";
    private static final String ACCESS = "Access";
    private static final String CROWN_SCALE = "CrownScale";
    private static final String CROWN_X = "CrownX";
    private static final String CROWN_Y = "CrownY";

    /**
     * These crown bounds apply in both setCrownPlacement and loadAdditional. The offsets are
     * symmetric, so an x of 0.8 becomes 0.5 and -0.7 becomes -0.5.
     */
    public static final float MIN_CROWN_SCALE = 0.5F;
    public static final float MAX_CROWN_SCALE = 2.0F;
    public static final float MAX_CROWN_OFFSET = 0.5F;

    /**
     * NO_LIGHT, like NO_CROWN, is written only to turn the light off.
     */
    private static final String NO_LIGHT = "NoLight";

    /**
     * Rotation keys are written only when their angle is non-zero, so a level display stores none
     * of them.
     */
    private static final String YAW = "Yaw";
    private static final String PITCH = "Pitch";
    private static final String ROLL = "Roll";
    /** The horizontal-only turn older saves stored; read as the yaw's fallback. */
    private static final String OLD_FACING = "Facing";
    /**
     * Pitch and roll clamp to ±MAX_TILT. Yaw uses the range 0 to 360 instead.
     */
    public static final float MAX_TILT = 180;

    /**
     * NO_EFFECTS and MUTED are inverted flags for effects and sounds.
     */
    private static final String NO_EFFECTS = "NoEffects";
    private static final String MUTED = "Muted";

    /**
     * REDSTONE is written only for a mode other than IGNORE, and POWERED only when true.
     */
    private static final String REDSTONE = "Redstone";
    private static final String POWERED = "Powered";


    /** How far up and down a caption can be nudged. */
    public static final float MIN_TEXT_HEIGHT = -8F;
    /**
     * The caption bounds apply both when the player sets a value and when a save is loaded, so a
     * save edited by hand still ends up in range.
     */
    public static final float MAX_TEXT_HEIGHT = 8F;

    /** The caption scale bounds. */
    public static final float MIN_TEXT_SCALE = 0.5F;
    public static final float MAX_TEXT_SCALE = 3F;

    /**
     * Display bounds for setHeight, setScale and loading: a scale of 25 becomes 20, and a height
     * of -1 becomes -0.5.
     */
    public static final float MIN_HEIGHT = -0.5F;
    public static final float MAX_HEIGHT = 10F;
    public static final float MIN_SCALE = 0.5F;
    public static final float MAX_SCALE = 20F;

    /**
     * Who besides the owner and operators may adjust an owned pedestal.
     */
    public enum Access implements StringRepresentable {
        /** Only the owner, and staff. */
        PRIVATE,
        /** The owner, their team, and staff. */
        TEAM,
        /** Everyone. */
        EVERYONE;

        /**
         * The codec reads and writes the lowercase names from getSerializedName, such as "team".
         * An unknown name fails to read, and loading then falls back to PRIVATE.
         */
        static final Codec<Access> CODEC = StringRepresentable.fromEnum(Access::values);

        /**
         * Cycles through the constants in declaration order and wraps around: EVERYONE has ordinal
         * 2, (2 + 1) % 3 = 0, so it goes to PRIVATE. Reordering the constants changes this cycle.
         */
        public Access next() {
            return values()[(ordinal() + 1) % values().length];
        }

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the lowercase form the same whatever the system's default locale
            // is, so saved names match the codec on any machine.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * A pedestal's redstone behaviour. {@code IGNORE} keeps the default — always shown. {@code SHOW} and {@code
     * HIDE} flip on whether the pedestal is powered: a "reveal on switch" display, or one that hides on demand.
     */
    public enum RedstoneMode implements StringRepresentable {
        /**
         * IGNORE is the default. It is never written, and a missing key loads as IGNORE.
         */
        IGNORE, SHOW, HIDE;

        static final Codec<RedstoneMode> CODEC = StringRepresentable.fromEnum(RedstoneMode::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** The caption's visibility. */
    public enum TextMode implements StringRepresentable {
        /**
         * LOOKING is the default. It is never written, and an older save may instead carry a
         * TextAlways flag.
         */
        LOOKING, ALWAYS, HIDDEN;

        static final Codec<TextMode> CODEC = StringRepresentable.fromEnum(TextMode::values);

        /**
         * Cycles through the modes: LOOKING, then ALWAYS, then HIDDEN, then back to LOOKING.
         */
        public TextMode next() {
            return values()[(ordinal() + 1) % values().length];
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The poses a statue can take, each backed by a vanilla entity pose.
     */
    public enum StatuePose implements StringRepresentable {
        /**
         * The saved name comes from the constant, not from the vanilla pose. GLIDING saves as
         * "gliding" while it renders with FALL_FLYING.
         */
        STANDING(Pose.STANDING),
        CROUCHING(Pose.CROUCHING),
        SWIMMING(Pose.SWIMMING),
        GLIDING(Pose.FALL_FLYING),
        SLEEPING(Pose.SLEEPING);

        public static final Codec<StatuePose> CODEC = StringRepresentable.fromEnum(StatuePose::values);

        private final Pose pose;

        StatuePose(Pose pose) {
            this.pose = pose;
        }

        public Pose pose() {
            return pose;
        }

        /** Whether the pose is a lying one — swimming, gliding or sleeping. */
        public boolean lying() {
            return this == SWIMMING || this == GLIDING || this == SLEEPING;
        }

        /**
         * Wraps like the other next() methods: SLEEPING is followed by STANDING.
         */
        public StatuePose next() {
            return values()[(ordinal() + 1) % values().length];
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The player trophy record. It is saved under RECORD and is also carried on the item as a data
     * component.
     */
    @Nullable
    private PedestalRecord record;

    /** The mob trophy this pedestal shows, if any. */
    @Nullable
    private MobTrophyRecord mobTrophy;

    /** Everything the body wears, by slot. */
    private final Map<EquipmentSlot, ItemStack> outfit = new EnumMap<>(EquipmentSlot.class);

    /** Whether an armor stand body is installed to wear the outfit. */
    private boolean armorStand;

    /** Whether the body is drawn as a player model. */
    private boolean playerModel;

    /** The posed stance — {@code [x, y, z]} degrees for each {@link #STAND_PARTS} part, head to right leg. */
    private List<Float> standPose = DEFAULT_STAND_POSE;

    /** When the trophy sound last played. */
    private long lastSound = Long.MIN_VALUE / 2;

    /** Whether the pedestal is cased in a glass case. */
    private boolean glass;

    /** The case's tint; {@code null} for plain glass. */
    @Nullable
    private DyeColor glassColor;

    /** The leaderboard this pedestal shows, or {@code null} for none. */
    private Leaderboards.@Nullable Board leaderboard;

    /** Who leads the board, mirrored here for the renderer. */
    private String leaderName = "";

    /** The leader's score. */
    private int leaderValue;

    /**
     * The block making up the pedestal's body, or {@code null} for the default.
     */
    @Nullable
    private Identifier material;

    /**
     * The item shown on the pedestal, or {@code EMPTY}.
     */
    private ItemStack display = ItemStack.EMPTY;

    /** How the caption behaves — looking, always, or gone. */
    private TextMode textMode = TextMode.LOOKING;

    /** Who owns the pedestal, or {@code null}. */
    @Nullable
    private UUID owner;

    /**
     * The owner's display name, copied once in setOwner. It is empty when there is no owner.
     */
    private String ownerName = "";

    /** Relative size multiplier. */
    private float scale = 1F;

    /** Height offset of the display. */
    private float height;

    /** Whether the display turns at all. */
    private boolean spins = true;

    /** Whether the display animates. */
    private boolean animates = true;

    /** Whether a player trophy shows as a statue. */
    private boolean statue;

    /** Which pose the statue takes. */
    private StatuePose statuePose = StatuePose.STANDING;

    /**
     * The statue's animation id — {@link #IDLE} by default.
     */
    private String animation = IDLE;

    /** Whether the pedestal refuses adjustment. */
    private boolean locked;

    /** Why the pedestal is locked, if a reason was given. */
    @Nullable
    private Component refusal;

    /** Caption height offset. */
    private float textHeight;

    /** Caption scale. */
    private float textScale = 1F;

    /** Whether the crown shows over the pedestal. */
    private boolean crown = true;

    /** Who besides the owner and operators may adjust the pedestal. */
    private Access access = Access.PRIVATE;

    /** Crown size. */
    private float crownScale = 1F;

    /** Crown offsets. */
    private float crownX;
    private float crownY;

    /** Whether the pedestal's light is on. */
    private boolean light = true;

    /** Yaw of the display: rotation around the vertical axis, degrees — the familiar turn. */
    private float yaw;

    /** Pitch: rotation around the horizontal axis, degrees — tip the item forward or back. */
    private float pitch;

    /** Roll: rotation around the viewing axis, degrees — lean it sideways. */
    private float roll;

    /** Whether the display's effects show. */
    private boolean effects = true;

    /** Whether the trophy sound plays. */
    private boolean sounds = true;

    /** How a Redstone signal changes whether the pedestal is shown. */
    private RedstoneMode redstone = RedstoneMode.IGNORE;

    /** Whether the pedestal receives a redstone signal. */
    private boolean powered;

    /**
     * An icon set by {@link #showTrophy}, or {@code EMPTY}.
     */
    private ItemStack iconOverride = ItemStack.EMPTY;

    /**
     * Set only by showTrophy. It is neither saved nor loaded, so it exists only on this instance.
     */
    private boolean scene;

    /** The cached mob on display; cleared when what it shows changes. */
    @Nullable
    private Entity showpiece;

    /** Largest pose seen so far, so the case never flickers while one draws taller than another. */
    private float fitReach;
    /**
     * The height half of the case fit; see fitReach.
     */
    private float fitHeight;

    /** When the pedestal entered the world, so the renderer can play the placed intro. */
    private long placedAt = Long.MIN_VALUE / 2;

    /** Client-only tracking used to reset display intro animations when content appears after that window. */
    private long displayChangedAt = Long.MIN_VALUE / 2;
    /**
     * The on() value seen at the last load on the client. A later load compares against it to
     * detect the display switching on or off.
     */
    private boolean displayed;
    /**
     * False until the first loadAdditional runs. While false, the next load is treated as the
     * first data this instance has received.
     */
    private boolean dataSeen;

    /**
     * Uses the pedestal's registered block entity type, so the instance matches the pedestal
     * block.
     */
    public PedestalBlockEntity(BlockPos pos, BlockState state) {
        super(Pedestals.BLOCK_ENTITY.get(), pos, state);
    }

    @Nullable
    public PedestalRecord record() {
        return record;
    }

    /** The mob trophy on display, if this pedestal has one. */
    @Nullable
    public MobTrophyRecord mobTrophy() {
        return mobTrophy;
    }

    /** The icon set by {@link #showTrophy}, or {@code EMPTY}. */
    public ItemStack iconOverride() {
        return iconOverride;
    }

    /** Shows a trophy in a scene, with its own icon. */
    public void showTrophy(PedestalRecord record, ItemStack icon) {
        // Only sets fields in memory: it does not mark the entity changed or send an update, and
        // scene and iconOverride are not part of the save.
        this.record = record;
        iconOverride = icon;
        scene = true;
    }

    public boolean inScene() {
        return scene;
    }

    /** The pedestal's body block, if it is a variant. */
    @Nullable
    public Identifier material() {
        return material;
    }

    /** The cached mob on display, or {@code null} when there is none. */
    @Nullable
    public Entity shownMob() {
        return showpiece;
    }

    /**
     * A different mob has different dimensions, so the latched case fit is reset before the new
     * mob is cached.
     */
    public void setShownMob(@Nullable Entity mob) {
        clearFit();
        showpiece = mob;
    }

    /**
     * Replaces the mob trophy, renaming the block and updating its rank. Does nothing without a mob trophy.
     */
    public void updateMobTrophy(MobTrophyRecord updated) {
        // Works only on a pedestal that already has a mob trophy. A pedestal with a player record,
        // or one not yet in a level, is left unchanged.
        if (mobTrophy == null || level == null) {
            return;
        }
        mobTrophy = updated;
        // Rename to match the new record, building the name on a throwaway stack
        ItemStack named = new ItemStack(getBlockState().getBlock());
        MobTrophies.record(named, updated);
        setComponents(DataComponentMap.builder().addAll(components())
                .set(DataComponents.ITEM_NAME, named.get(DataComponents.ITEM_NAME)).build());
        // A rarity of another rank changes the block's rank property
        BlockState state = getBlockState();
        // The block state is rewritten only when the rank differs, which avoids a needless block
        // update when a record of the same rarity replaces the old one.
        int rank = PedestalBlock.rank(updated.rarity());
        if (state.hasProperty(PedestalBlock.RANK) && state.getValue(PedestalBlock.RANK) != rank) {
            level.setBlock(worldPosition, state.setValue(PedestalBlock.RANK, rank), Block.UPDATE_ALL);
        }
        // getBlockState is read again here because setBlock above may have replaced the state.
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Two outfits match when they have the same number of slots and every slot in other holds an
     * equal stack here. Equal sizes mean no extra slot can hide in this outfit.
     */
    private boolean sameOutfit(Map<EquipmentSlot, ItemStack> other) {
        if (other.size() != outfit.size()) {
            return false;
        }
        for (Map.Entry<EquipmentSlot, ItemStack> entry : other.entrySet()) {
            if (!ItemStack.matches(entry.getValue(), outfit(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** Whether the display sits on a frame body. */
    public boolean mannequin() {
        return armorStand;
    }

    /**
     * Removing the stand resets the player model and pose, so a stand put back later starts from
     * the default. Worn items are kept. armorStand counts toward on(), so refresh may switch LIT.
     */
    public void setArmorStand(boolean installed) {
        armorStand = installed;
        if (!installed) {
            playerModel = false;
            standPose = DEFAULT_STAND_POSE;
        }
        setChanged();
        refresh();
    }

    /** Whether the body is a player model. */
    public boolean playerModel() {
        return playerModel;
    }

    /** The posed stance, {@code [x, y, z]} degrees per {@link #STAND_PARTS} part, head to right leg. */
    public List<Float> standPose() {
        return standPose;
    }

    /**
     * The pose is applied only when it has 18 angles (six parts times three axes); otherwise only
     * playerModel changes. Each angle is wrapped into -180 to 180, so 270 becomes -90. No refresh
     * is needed because on() does not depend on either value.
     */
    public void setMannequinLook(boolean playerModel, List<Float> pose) {
        clearFit();
        this.playerModel = playerModel;
        if (pose.size() == DEFAULT_STAND_POSE.size()) {
            standPose = pose.stream().map(Mth::wrapDegrees).toList();
        }
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** What the body wears in {@code slot}. Empty when it wears nothing. */
    public ItemStack outfit(EquipmentSlot slot) {
        // A slot that was never dressed reads as EMPTY, never null.
        return outfit.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Dress the body, returning whatever the slot held, or {@code EMPTY}. */
    public ItemStack setOutfit(EquipmentSlot slot, ItemStack stack) {
        // An empty stack clears the slot, so the map never gains an entry for it. The previous
        // item is returned so the caller can give it back. For example, putting on a new helmet
        // returns the old one, and an undressed slot returns EMPTY.
        ItemStack old = stack.isEmpty() ? outfit.remove(slot) : outfit.put(slot, stack);
        setChanged();
        refresh();
        return old == null ? ItemStack.EMPTY : old;
    }

    /**
     * The case dimensions for the pedestal being drawn: reach and height, latched to the largest pose seen so far, so
     * the glass settles on one fit instead of flickering with every frame.
     */
    public float[] fitGlass(float reach, float height) {
        // Keeps a running maximum. Calls with (1.2, 2.0) and then (0.8, 2.5) both update it, and
        // the second returns [1.2, 2.5]. Only clearFit lowers the values, which happens when the
        // mob, pose, rotation or animation changes, or when a load brings a different outfit pose
        // or yaw.
        fitReach = Math.max(fitReach, reach);
        fitHeight = Math.max(fitHeight, height);
        return new float[]{fitReach, fitHeight};
    }

    private void clearFit() {
        fitReach = 0;
        fitHeight = 0;
    }

    /**
     * Starts at Long.MIN_VALUE / 2, so a game time minus this value reads as very long ago without
     * overflowing a long.
     */
    public long lastSound() {
        return lastSound;
    }

    public void markSound(long time) {
        lastSound = time;
    }

    /** Whether the display sits under glass. */
    public boolean glass() {
        return glass;
    }

    @Nullable
    public DyeColor glassColor() {
        return glassColor;
    }

    /** The case's glass as an item. */
    public ItemStack glassItem() {
        return glassItem(glassColor);
    }

    /**
     * A null color gives plain glass. Otherwise the item is looked up by id in the default
     * namespace, so RED gives red_stained_glass.
     */
    public static ItemStack glassItem(@Nullable DyeColor color) {
        return color == null
                ? new ItemStack(Items.GLASS)
                : new ItemStack(BuiltInRegistries.ITEM.getValue(
                        Identifier.withDefaultNamespace(color.getSerializedName() + "_stained_glass")));
    }

    public void setGlass(boolean glass, @Nullable DyeColor color) {
        // The tint is kept only when a case is present, so removing the case also forgets its
        // color.
        glassColor = glass ? color : null;
        setGlass(glass);
    }

    /**
     * Setting the case updates the block's CASED property and places or removes the top block above it.
     */
    public void setGlass(boolean glass) {
        this.glass = glass;
        setChanged();
        BlockState state = getBlockState();
        // The world is changed only on the server, and only when the block's CASED property
        // disagrees with the new flag. Repeating the same value therefore does not place or remove
        // the top block again.
        if (level != null && !level.isClientSide() && state.hasProperty(PedestalBlock.CASED)
                && state.getValue(PedestalBlock.CASED) != glass) {
            BlockPos above = worldPosition.above();
            // When the case is removed, the top block goes first, before the base's state changes,
            // and only if the block above really is the vitrine top.
            if (!glass && level.getBlockState(above).is(Pedestals.VITRINE_TOP.get())) {
                level.removeBlock(above, false); // the dome had no business outliving its base
            }
            level.setBlock(worldPosition, state.setValue(PedestalBlock.CASED, glass), Block.UPDATE_ALL);
            // The top is placed only where the block above can be replaced, so an existing block
            // above is never overwritten.
            if (glass && level.getBlockState(above).canBeReplaced()) {
                level.setBlock(above, Pedestals.VITRINE_TOP.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Clients are resynced in every case, including on the client and when CASED already
        // matched.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** This pedestal's leaderboard, or {@code null}. */
    public Leaderboards.@Nullable Board leaderboard() {
        return leaderboard;
    }

    /** Who leads the board, or empty. */
    public String leaderName() {
        return leaderName;
    }

    /** The leader's score. */
    public int leaderValue() {
        return leaderValue;
    }

    /** Sets the board and clears the leader. */
    public void setLeaderboard(Leaderboards.@Nullable Board board) {
        // Clearing the leader makes sure the previous board's leader never shows under a new
        // board. The leaderboard counts toward on(), so this goes through refresh.
        leaderboard = board;
        leaderName = "";
        leaderValue = 0;
        setChanged();
        refresh();
    }

    /** Sets who leads the board and by what score. */
    public void setLeader(String name, int value) {
        // Only the name and score change here, and on() does not depend on them, so a plain block
        // update is enough.
        leaderName = name;
        leaderValue = value;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Whether a trophy — record or mob — is set. */
    public boolean isTrophy() {
        return record != null || mobTrophy != null;
    }

    /** Rarity of the trophy on display, or {@code null} without one. */
    @Nullable
    public Identifier rarity() {
        // A player record takes precedence. The mob trophy's rarity is used only when there is no
        // record.
        return record != null ? record.rarity() : mobTrophy != null ? mobTrophy.rarity() : null;
    }

    /** The displayed item, or {@code EMPTY}. */
    public ItemStack display() {
        return display;
    }

    public void setDisplay(ItemStack stack) {
        // The stack is stored as given, with no copy made here. The display counts toward on(),
        // hence refresh.
        display = stack;
        setChanged();
        refresh();
    }

    /**
     * Refreshes the block when its LIT or RANK property is out of step with the content.
     */
    public void syncLight() {
        BlockState state = getBlockState();
        // Calls refresh only when LIT or RANK no longer matches the content, so a pedestal that is
        // already in step causes no block update.
        if (state.getValue(PedestalBlock.LIT) != on() || state.getValue(PedestalBlock.RANK) != PedestalBlock.rank(rarity())) {
            refresh();
        }
    }

    /** Updates the block's LIT and RANK properties on the server, or just syncs the block when they match. */
    private void refresh() {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        boolean lit = on();
        int rank = PedestalBlock.rank(rarity());
        // On the client, on a block state without LIT, or when both properties already match, the
        // block is only resent. Otherwise setBlock writes the new properties, and that also
        // notifies clients. For example, placing an item on an empty pedestal turns LIT from false
        // to true here.
        if (level.isClientSide() || !state.hasProperty(PedestalBlock.LIT)
                || state.getValue(PedestalBlock.LIT) == lit
                        && state.getValue(PedestalBlock.RANK) == rank) {
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        } else {
            level.setBlock(worldPosition, state.setValue(PedestalBlock.LIT, lit)
                    .setValue(PedestalBlock.RANK, rank), Block.UPDATE_ALL);
        }
    }

    /** Whether the pedestal has anything worth switching on for. */
    public boolean on() {
        // When redstone hides the pedestal, this is false even if it has content, so the light and
        // intro follow visibility.
        return displayed() && (isTrophy() || !display.isEmpty() || leaderboard != null || armorStand);
    }

    /**
     * Stamps the placement time, so the client can play the placed intro.
     */
    public void markPlaced() {
        if (level == null) {
            return;
        }
        // Records game time, so the client can measure ticks since placement against JUST_PLACED.
        placedAt = level.getGameTime();
        setChanged();
        refresh();
    }

    /** Client tracking read by the renderer to reset intros for current display content only. */
    public long displayChangedAt() {
        return displayChangedAt;
    }

    /** The pedestal's owner, or {@code null}. */
    @Nullable
    public UUID owner() {
        return owner;
    }

    public String ownerName() {
        return ownerName;
    }

    public void setOwner(Player player) {
        // The name is captured as a plain string at this moment and is not updated later.
        owner = player.getUUID();
        ownerName = player.getName().getString();
        setChanged();
    }

    /** Whether the pedestal is locked against adjustment. */
    public boolean locked() {
        return locked;
    }

    /** The reason given for the lock, or {@code null}. */
    @Nullable
    public Component refusal() {
        return refusal;
    }

    /** Locks the pedestal, optionally saying why. */
    public void lock(@Nullable Component refusal) {
        locked = true;
        this.refusal = refusal;
        setChanged();
    }

    /** Unlocks the pedestal and clears the reason. */
    public void unlock() {
        locked = false;
        refusal = null;
        setChanged();
    }

    /** Whether the player may adjust the pedestal: never while locked, otherwise per config, ownership, operator status and access. */
    public boolean canAdjust(Player player) {
        // The lock is checked first, so a locked pedestal refuses even its owner and operators.
        if (locked) {
            return false;
        }
        // With ANYONE in the config, an unowned pedestal, or the owner asking, access is granted
        // without checking operator status or the access level.
        if (TrophyPedestalsConfig.PEDESTAL_ACCESS.get() == TrophyPedestalsConfig.PedestalAccess.ANYONE
                || owner == null || owner.equals(player.getUUID())) {
            return true;
        }
        if (isOperator(player)) {
            return true;
        }
        return switch (access) {
            case PRIVATE -> false;
            // TEAM needs a ServerPlayer, so a check on the client side answers false for
            // teammates.
            case TEAM -> player instanceof ServerPlayer serverPlayer && sameTeam(serverPlayer);
            case EVERYONE -> true;
        };
    }

    /** Whether the player may change the access: the owner or an operator, and never while locked. */
    public boolean canChangeAccess(Player player) {
        // Unlike canAdjust, this ignores the config's ANYONE setting and the access level: only an
        // unowned pedestal, its owner or an operator qualifies.
        return !locked && (owner == null || owner.equals(player.getUUID()) || isOperator(player));
    }

    private static boolean isOperator(Player player) {
        // Tests the player's permissions against the gamemaster permission level used for operator
        // commands.
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)
                .test(player::permissions);
    }

    /** Whether the player shares a team with the owner. */
    private boolean sameTeam(ServerPlayer player) {
        return owner != null && PedestalTeams.sameTeam(player, owner);
    }

    public Access access() {
        return access;
    }

    public void setAccess(Access access) {
        this.access = access;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public float scale() {
        return scale;
    }

    public void setScale(float scale) {
        // Out-of-range input is clamped rather than rejected: 0.1 becomes 0.5 and 30 becomes 20.
        this.scale = Mth.clamp(scale, MIN_SCALE, MAX_SCALE);
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public float height() {
        return height;
    }

    public void setHeight(float height) {
        this.height = Mth.clamp(height, MIN_HEIGHT, MAX_HEIGHT);
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public float textHeight() {
        return textHeight;
    }

    public void setTextHeight(float height) {
        textHeight = Mth.clamp(height, MIN_TEXT_HEIGHT, MAX_TEXT_HEIGHT);
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean crown() {
        return crown;
    }

    public void setCrown(boolean crown) {
        this.crown = crown;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public float crownScale() {
        return crownScale;
    }

    public float crownX() {
        return crownX;
    }

    public float crownY() {
        return crownY;
    }

    /**
     * Each value is clamped on its own. For example, (3, 0.2, -0.9) stores scale 2, x 0.2 and y
     * -0.5.
     */
    public void setCrownPlacement(float scale, float x, float y) {
        crownScale = Mth.clamp(scale, MIN_CROWN_SCALE, MAX_CROWN_SCALE);
        crownX = Mth.clamp(x, -MAX_CROWN_OFFSET, MAX_CROWN_OFFSET);
        crownY = Mth.clamp(y, -MAX_CROWN_OFFSET, MAX_CROWN_OFFSET);
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean light() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public float textScale() {
        return textScale;
    }

    public void setTextScale(float textScale) {
        this.textScale = Mth.clamp(textScale, MIN_TEXT_SCALE, MAX_TEXT_SCALE);
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }


    public RedstoneMode redstone() {
        return redstone;
    }

    public void setRedstone(RedstoneMode mode) {
        redstone = mode;
        setChanged();
        // A mode change can switch displayed(), and therefore on() and LIT.
        refresh(); // applying or dropping the link changes visibility immediately
    }

    public boolean powered() {
        return powered;
    }

    /** Stores the redstone signal, refreshing only when it changes. */
    public void setPowered(boolean powered) {
        // Returns early when the signal is unchanged, so repeated neighbour updates with the same
        // signal do not save or update the block.
        if (this.powered == powered) {
            return;
        }
        this.powered = powered;
        setChanged();
        refresh();
    }

    /** Whether the pedestal currently shows, given its redstone behaviour and the signal. */
    public boolean displayed() {
        // SHOW displays only while powered and HIDE only while unpowered. IGNORE always displays.
        return switch (redstone) {
            case IGNORE -> true;
            case SHOW -> powered;
            case HIDE -> !powered;
        };
    }

    public boolean sounds() {
        return sounds;
    }

    public void setSounds(boolean sounds) {
        this.sounds = sounds;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean effects() {
        return effects;
    }

    public void setEffects(boolean effects) {
        this.effects = effects;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public float yaw() {
        return yaw;
    }

    public void setYaw(float degrees) {
        // Yaw is clamped, not wrapped: -10 becomes 0 and 370 becomes 360.
        yaw = Mth.clamp(degrees, 0, 360);
        changedRotation();
    }

    public float pitch() {
        return pitch;
    }

    public void setPitch(float degrees) {
        pitch = Mth.clamp(degrees, -MAX_TILT, MAX_TILT);
        changedRotation();
    }

    public float roll() {
        return roll;
    }

    public void setRoll(float degrees) {
        roll = Mth.clamp(degrees, -MAX_TILT, MAX_TILT);
        changedRotation();
    }

    /** Sets all three at once, with one sync and one save. */
    public void setRotation(float yaw, float pitch, float roll) {
        // Clears the case fit so the glass is measured again around the rotated display.
        clearFit();
        this.yaw = Mth.clamp(yaw, 0, 360);
        this.pitch = Mth.clamp(pitch, -MAX_TILT, MAX_TILT);
        this.roll = Mth.clamp(roll, -MAX_TILT, MAX_TILT);
        changedRotation();
    }

    /**
     * Shared tail of the rotation setters. Rotation does not affect on(), so a plain block update
     * is enough.
     */
    private void changedRotation() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean spins() {
        return spins;
    }

    public void setSpins(boolean spins) {
        this.spins = spins;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean animates() {
        return animates;
    }

    public void setAnimates(boolean animates) {
        this.animates = animates;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean statue() {
        return statue;
    }

    public void setStatue(boolean statue) {
        this.statue = statue;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public StatuePose statuePose() {
        return statuePose;
    }

    public void setStatuePose(StatuePose pose) {
        // Lying poses have a different shape from standing ones, so the case fit starts over.
        clearFit();
        statuePose = pose;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** The animation the statue is playing — an animation id, or {@link #IDLE}. */
    public String animation() {
        return animation;
    }

    public void setAnimation(String animation) {
        clearFit();
        // Invalid ids fall back to IDLE rather than being stored.
        this.animation = animationId(animation);
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private static String animationId(@Nullable String animation) {
        // Accepts 1 to 32 characters of lowercase letters, digits or underscores. "wave_2" is
        // kept, while "Wave", an empty string or null becomes IDLE.
        return animation != null && animation.matches("[a-z0-9_]{1,32}") ? animation : IDLE;
    }

    /** Whether a statue shows: an enabled player statue that can be shown, or a figure mob trophy. */
    public boolean showsStatue() {
        // && binds tighter than ||, so this reads as (statue and a showable player) or (a mob
        // trophy of the FIGURE type). A figure trophy shows even when statue is off.
        return statue && canShowStatue() || mobTrophy != null && mobTrophy.type() == Statues.FIGURE;
    }

    /** Whether there is a player statue to render — a player trophy with a name. */
    public boolean canShowStatue() {
        // Requires a record unlocked by a player and a non-empty name for the statue to be drawn
        // from.
        return record != null && record.unlocker() == PedestalRecord.Unlocker.PLAYER && !record.name().isEmpty();
    }

    public TextMode textMode() {
        return textMode;
    }

    public void setTextMode(TextMode mode) {
        textMode = mode;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Items are dropped one block up, at the centre of the block: the display item, each worn
        // item, the armor stand, a case glass of the stored tint, and the leaderboard crest.
        super.preRemoveSideEffects(pos, state);
        if (level != null && !display.isEmpty()) {
            Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 1D, pos.getZ() + 0.5D, display);
        }

        if (level != null) {
            outfit.values().forEach(worn -> Containers.dropItemStack(
                    level, pos.getX() + 0.5D, pos.getY() + 1D, pos.getZ() + 0.5D, worn));
        }

        // The armor stand drops back as an item
        if (level != null && armorStand) {
            Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 1D, pos.getZ() + 0.5D, new ItemStack(Items.ARMOR_STAND));
        }

        if (level != null && glass) {
            Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 1D, pos.getZ() + 0.5D, glassItem());
        }

        // The leaderboard crest drops back as an item
        if (level != null && leaderboard != null) {
            Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 1D, pos.getZ() + 0.5D,
                    new ItemStack(Pedestals.LEADERBOARD_CREST.get()));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Each key is written only when its value differs from the field's default (the stand flag
        // also beside worn items), so the load side must default every missing key to that same value.
        super.saveAdditional(output);
        if (glass) {
            output.putBoolean(GLASS, true);
        }

        // Only a tinted case stores its color
        if (glass && glassColor != null) {
            output.putString(GLASS_COLOR, glassColor.getSerializedName());
        }

        // Writes one key per dressed slot. setOutfit never keeps an empty slot in the map.
        outfit.forEach((slot, worn) -> output.store(OUTFIT + slot.getSerializedName(), ItemStack.CODEC, worn));
        if (armorStand) {
            output.putBoolean(ARMOR_STAND, true);
            // Only a player model and a non-default pose are stored
            if (playerModel) {
                output.putBoolean(PLAYER_MODEL, true);
            }

            // List equality compares every angle, so a pose equal to the default is not written.
            if (!standPose.equals(DEFAULT_STAND_POSE)) {
                output.store(STAND_POSE, Codec.FLOAT.listOf(), standPose);
            }
        } else if (!outfit.isEmpty()) {
            // Worn items on a removed stand keep the flag, so load doesn't take them for an old save
            output.putBoolean(ARMOR_STAND, false);
        }

        if (leaderboard != null) {
            output.putString(LEADERBOARD, leaderboard.getSerializedName());
            output.putString(LEADER_NAME, leaderName);
            output.putInt(LEADER_VALUE, leaderValue);
        }

        if (record != null) {
            output.store(RECORD, PedestalRecord.CODEC, record);
        }

        if (mobTrophy != null) {
            output.store(MOB_TROPHY, MobTrophyRecord.CODEC, mobTrophy);
        }

        if (material != null) {
            output.store(MATERIAL, Identifier.CODEC, material);
        }

        if (!display.isEmpty()) {
            output.store(DISPLAY, ItemStack.CODEC, display);
        }

        if (textMode != TextMode.LOOKING) {
            output.store(TEXT_MODE, TextMode.CODEC, textMode);
        }

        if (owner != null) {
            output.store(OWNER, UUIDUtil.CODEC, owner);
            output.putString(OWNER_NAME, ownerName);
        }

        if (scale != 1F) {
            output.putFloat(SCALE, scale);
        }

        if (height != 0F) {
            output.putFloat(HEIGHT, height);
        }

        if (!spins) {
            output.putBoolean(STILL, true);
        }

        if (!animates) {
            output.putBoolean(FROZEN, true);
        }

        if (statue) {
            output.putBoolean(STATUE, true);
        }

        if (statuePose != StatuePose.STANDING) {
            output.store(STATUE_POSE, StatuePose.CODEC, statuePose);
        }

        if (!animation.equals(IDLE)) {
            output.putString(ANIMATION, animation);
        }

        if (locked) {
            output.putBoolean(LOCKED, true);
            if (refusal != null) {
                output.store(REFUSAL, ComponentSerialization.CODEC, refusal);
            }
        }

        if (textHeight != 0F) {
            output.putFloat(TEXT_HEIGHT, textHeight);
        }

        if (textScale != 1F) {
            output.putFloat(TEXT_SCALE, textScale);
        }

        if (!crown) {
            output.putBoolean(NO_CROWN, true);
        }

        if (access != Access.PRIVATE) {
            output.store(ACCESS, Access.CODEC, access);
        }

        if (crownScale != 1F) {
            output.putFloat(CROWN_SCALE, crownScale);
        }

        if (crownX != 0F) {
            output.putFloat(CROWN_X, crownX);
        }

        if (crownY != 0F) {
            output.putFloat(CROWN_Y, crownY);
        }

        if (!light) {
            output.putBoolean(NO_LIGHT, true);
        }

        if (yaw != 0F) {
            output.putFloat(YAW, yaw);
        }

        if (pitch != 0F) {
            output.putFloat(PITCH, pitch);
        }

        if (roll != 0F) {
            output.putFloat(ROLL, roll);
        }

        if (!effects) {
            output.putBoolean(NO_EFFECTS, true);
        }

        if (!sounds) {
            output.putBoolean(MUTED, true);
        }

        if (redstone != RedstoneMode.IGNORE) {
            output.store(REDSTONE, RedstoneMode.CODEC, redstone);
        }

        if (powered) {
            output.putBoolean(POWERED, true);
        }

        // Only a real placement time is written; the starting value is left out.
        if (placedAt > Long.MIN_VALUE / 2) {
            output.putLong(PLACED_AT, placedAt);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);

        // Every field is assigned from the input or a default, so a key missing from the save
        // resets its field.
        glass = input.getBooleanOr(GLASS, false);
        // An unknown color name gives null, which is read as plain glass.
        glassColor = input.getString(GLASS_COLOR).map(name -> DyeColor.byName(name, null)).orElse(null);
        // Only the slots in OUTFIT_SLOTS are read, so any other key with the outfit prefix is
        // ignored.
        Map<EquipmentSlot, ItemStack> wearing = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : OUTFIT_SLOTS) {
            input.read(OUTFIT + slot.getSerializedName(), ItemStack.CODEC).ifPresent(worn -> wearing.put(slot, worn));
        }

        // A changed outfit drops the cached mob
        if (!sameOutfit(wearing)) {
            showpiece = null;
        }

        outfit.clear();
        outfit.putAll(wearing);

        // An outfit stored without the stand flag counts as a player-model mannequin
        boolean dressedBefore = !wearing.isEmpty() && input.read(ARMOR_STAND, Codec.BOOL).isEmpty();
        armorStand = input.getBooleanOr(ARMOR_STAND, false) || dressedBefore;
        playerModel = input.getBooleanOr(PLAYER_MODEL, false) || dressedBefore;
        // A pose with any length other than 18 is discarded in favour of the default.
        List<Float> pose = input.read(STAND_POSE, Codec.FLOAT.listOf())
                .filter(angles -> angles.size() == DEFAULT_STAND_POSE.size())
                .orElse(DEFAULT_STAND_POSE);
        // A new pose needs a new case fit
        if (!pose.equals(standPose)) {
            clearFit();
        }

        standPose = pose;
        leaderboard = input.getString(LEADERBOARD).map(Leaderboards.Board::byName).orElse(null);

        // Compared before overwriting, so the figure is rebuilt only when the leader really
        // changes.
        String leader = input.getStringOr(LEADER_NAME, "");
        if (!leader.equals(leaderName)) {
            showpiece = null; // a new leader needs a new figure
        }

        leaderName = leader;
        leaderValue = input.getIntOr(LEADER_VALUE, 0);
        record = input.read(RECORD, PedestalRecord.CODEC).orElse(null);
        // The old trophy is captured before being overwritten, so Objects.equals can compare the
        // old and new values, including null.
        MobTrophyRecord shown = mobTrophy;
        mobTrophy = input.read(MOB_TROPHY, MobTrophyRecord.CODEC).orElse(null);
        if (!Objects.equals(shown, mobTrophy)) {
            showpiece = null; // a changed mob trophy needs a new mob
        }

        material = input.read(MATERIAL, Identifier.CODEC).orElse(null);
        display = input.read(DISPLAY, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        owner = input.read(OWNER, UUIDUtil.CODEC).orElse(null);
        ownerName = input.getStringOr(OWNER_NAME, "");

        // Saved numbers are clamped again, so an edited save still falls within the setters'
        // bounds.
        scale = Mth.clamp(input.getFloatOr(SCALE, 1F), MIN_SCALE, MAX_SCALE);
        height = Mth.clamp(input.getFloatOr(HEIGHT, 0F), MIN_HEIGHT, MAX_HEIGHT);
        spins = !input.getBooleanOr(STILL, false);
        animates = !input.getBooleanOr(FROZEN, false);
        statue = input.getBooleanOr(STATUE, false);
        statuePose = input.read(STATUE_POSE, StatuePose.CODEC).orElse(StatuePose.STANDING);
        animation = animationId(input.getStringOr(ANIMATION, IDLE));
        locked = input.getBooleanOr(LOCKED, false);
        // The reason is only kept while locked
        refusal = locked ? input.read(REFUSAL, ComponentSerialization.CODEC).orElse(null) : null;
        textHeight = Mth.clamp(input.getFloatOr(TEXT_HEIGHT, 0F), MIN_TEXT_HEIGHT, MAX_TEXT_HEIGHT);
        textScale = Mth.clamp(input.getFloatOr(TEXT_SCALE, 1F), MIN_TEXT_SCALE, MAX_TEXT_SCALE);
        crown = !input.getBooleanOr(NO_CROWN, false);
        access = input.read(ACCESS, Access.CODEC).orElse(Access.PRIVATE);
        crownScale = Mth.clamp(input.getFloatOr(CROWN_SCALE, 1F), MIN_CROWN_SCALE, MAX_CROWN_SCALE);
        crownX = Mth.clamp(input.getFloatOr(CROWN_X, 0F), -MAX_CROWN_OFFSET, MAX_CROWN_OFFSET);
        crownY = Mth.clamp(input.getFloatOr(CROWN_Y, 0F), -MAX_CROWN_OFFSET, MAX_CROWN_OFFSET);
        light = !input.getBooleanOr(NO_LIGHT, false);
        // An old horizontal turn serves as the yaw; pitch and roll start level
        float turned = Mth.clamp(input.getFloatOr(YAW, input.getFloatOr(OLD_FACING, 0F)), 0F, 360F);
        if (turned != yaw) {
            clearFit(); // a turned display needs a new case fit
        }

        yaw = turned;
        pitch = Mth.clamp(input.getFloatOr(PITCH, 0F), -MAX_TILT, MAX_TILT);
        roll = Mth.clamp(input.getFloatOr(ROLL, 0F), -MAX_TILT, MAX_TILT);
        effects = !input.getBooleanOr(NO_EFFECTS, false);
        sounds = !input.getBooleanOr(MUTED, false);
        redstone = input.read(REDSTONE, RedstoneMode.CODEC).orElse(RedstoneMode.IGNORE);
        powered = input.getBooleanOr(POWERED, false);
        // An old TextAlways flag maps to the text mode
        textMode = input.read(TEXT_MODE, TextMode.CODEC)
                .orElse(input.getBooleanOr("TextAlways", false) ? TextMode.ALWAYS : TextMode.LOOKING);
        // Missing means never placed, and the starting value keeps the just-placed test false.
        placedAt = input.getLongOr(PLACED_AT, Long.MIN_VALUE / 2);

        // On the client, note when the display switches on so the renderer can restart its intro; the first load
        // only counts when it comes right after placement.
        boolean on = on();
        // With no level yet, the current state is only recorded, and a later load treats it as
        // already seen.
        if (level == null) {
            displayed = on;
            dataSeen = true;
        } else if (level.isClientSide()) {
            // The first data counts as switching on only when the pedestal is on, was placed less
            // than JUST_PLACED (40) ticks ago, and was not stamped within the last 40 ticks. For
            // example, placed at tick 1000 and first loaded at 1010, the gap is 10 < 40, so
            // displayChangedAt becomes 1010.
            boolean placedNow = !dataSeen && on
                    && level.getGameTime() - placedAt < JUST_PLACED
                    && level.getGameTime() - displayChangedAt >= JUST_PLACED;
            // After the first load, any change of on() stamps the time, whether the display
            // switched on or off.
            if (dataSeen ? on != displayed : placedNow) {
                displayChangedAt = level.getGameTime();
            }
            displayed = on;
            dataSeen = true;
        }
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // The item's components carry the record, mob trophy and material
        record = components.get(Pedestals.RECORD.get());
        mobTrophy = components.get(Pedestals.MOB_TROPHY.get());
        material = components.get(Pedestals.PEDESTAL_MATERIAL.get());
        // Covers content applied from the item before any data reaches this client instance: the
        // intro is stamped now, and the JUST_PLACED check in loadAdditional then keeps it from
        // being stamped twice.
        if (level != null && level.isClientSide() && !dataSeen && on()) {
            displayChangedAt = level.getGameTime();
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        // The reverse of applyImplicitComponents: puts the record, mob trophy and material back
        // onto the item built from this block.
        super.collectImplicitComponents(components);
        if (record != null) {
            components.set(Pedestals.RECORD.get(), record);
        }

        if (mobTrophy != null) {
            components.set(Pedestals.MOB_TROPHY.get(), mobTrophy);
        }

        if (material != null) {
            components.set(Pedestals.PEDESTAL_MATERIAL.get(), material);
        }
    }

    @Override
    public void removeComponentsFromTag(ValueOutput output) {
        super.removeComponentsFromTag(output);
        // These three values travel as components, so they are removed from the saved block data
        // to avoid storing them twice on the item.
        output.discard(RECORD);
        output.discard(MOB_TROPHY);
        output.discard(MATERIAL);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag to the client.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same data as the disk save, so loadAdditional runs unchanged on both
        // sides.
        return saveWithoutMetadata(registries);
    }
}

/*
 * Client screen that edits one pedestal's display settings, or one trophy shown in a cabinet slot.
 * The constructor copies every setting from the block entity into the screen's own fields. Each
 * control changes a field and calls preview, which pushes all the fields back into the local block
 * entity so the change shows at once; removed sends them to the server in one or two payloads.
 * Depending on the pedestal and the config, init builds either a fixed compact panel or a tabbed
 * panel whose open tab scrolls inside a scissored viewport with its own scroll bar and an
 * animation drop-down. rebuildWidgets reruns init, so the fields, not the widgets, hold the state
 * across tab switches and model changes.
 */
package net.lannetra.trophypedestals.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.network.AdjustDisplayedTrophyPayload;
import net.lannetra.trophypedestals.network.AdjustMannequinPayload;
import net.lannetra.trophypedestals.network.AdjustPedestalPayload;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.lannetra.trophypedestals.pedestal.Statues;
import net.lannetra.trophypedestals.pedestal.TrophyCabinetBlockEntity;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Configuration screen for a pedestal, or for one trophy in a cabinet slot. Every row carries
 * an info icon whose tooltip explains the setting.
 *
 * <p>The edited pedestal previews the changes live in the world; they are sent to the server
 * when the screen closes. The owner's name sits in the header.
 */
public final class PedestalScreen extends Screen {
    /**
     * Sprite ids resolved through TrophyPedestalsMod.id; PANEL is stretched to the full panel
     * size, and the segment sprites skin both Choice and ResetButton.
     */
    private static final Identifier PANEL = TrophyPedestalsMod.id("pedestal/panel");
    private static final Identifier SEGMENT = TrophyPedestalsMod.id("pedestal/segment");
    private static final Identifier SEGMENT_HOVER = TrophyPedestalsMod.id("pedestal/segment_hover");
    private static final Identifier SEGMENT_SELECTED = TrophyPedestalsMod.id("pedestal/segment_selected");
    private static final Identifier TRACK = TrophyPedestalsMod.id("pedestal/track");
    private static final Identifier TRACK_FILL = TrophyPedestalsMod.id("pedestal/track_fill");
    private static final Identifier HANDLE = TrophyPedestalsMod.id("pedestal/handle");
    private static final Identifier HANDLE_HOVER = TrophyPedestalsMod.id("pedestal/handle_hover");
    private static final Identifier GEMS_TOP = TrophyPedestalsMod.id("pedestal/gems_top");
    private static final Identifier GEMS = TrophyPedestalsMod.id("pedestal/gems");
    /**
     * GEMS_WIDTH and FRAME size the two gem strips centred on the panel's top and bottom edges.
     * FRAME is also the 4 pixel gap used between buttons and the minimum distance of the panel
     * from the screen's top-left edge.
     */
    private static final int GEMS_WIDTH = 28;
    private static final int FRAME = 4;
    private static final int MARGIN = 12;
    private static final int RESET = 16;
    /**
     * Compact layout: a fixed 220 by 230 panel whose rows sit at ROW_1 and these offsets from top,
     * each row's buttons MARGIN below its label.
     */
    private static final int COMPACT_WIDTH = 220;
    private static final int COMPACT_HEIGHT = 230;
    private static final int COMPACT_ROW_2 = 84;
    private static final int COMPACT_ROW_3 = 122;
    private static final int COMPACT_ROW_4 = 160;
    private static final Identifier RESET_ICON = TrophyPedestalsMod.id("pedestal/reset");
    private static final Identifier INFO = TrophyPedestalsMod.id("pedestal/info");
    private static final Identifier INFO_HOVER = TrophyPedestalsMod.id("pedestal/info_hover");
    private static final int INFO_SIZE = 9;
    private static final int TOOLTIP_WIDTH = 180;
    private static final int GOLD = 0xFFF2C94C;
    private static final int PALE_GOLD = 0xFFFFE08A;
    private static final int LABEL = 0xFF9DA2A7;
    private static final int TEXT = 0xFFDCDCE0;
    /**
     * Scale chips on the display tab; a chip shows as chosen when scale is within 0.001 of its
     * value, so a slider size of 2.0 also lights the 2× chip.
     */
    private static final float[] PRESETS = {1F, 2F, 5F, 10F, 20F};
    private static final int LABEL_PADDING = 4;
    /**
     * ROW_1 is the first compact row; the tabbed panel is 248 wide, its tab strip sits TAB_ROW
     * below top, and its sections start CONTENT below top.
     */
    private static final int ROW_1 = 46;
    private static final int TABBED_WIDTH = 248;
    private static final int TABBED_HEIGHT = 246;
    private static final int TAB_ROW = 44;
    private static final int CONTENT = 74;
    /**
     * Vertical pitch between tab sections; section() shows how SECTION and PRESET_ROW combine.
     */
    private static final int SECTION = 38;
    private static final int PRESET_ROW = 16;
    // The content viewport under the tab strip. It ends above the Reset/Done row, so the main
    // action never moves; each tab scrolls its own rows within it.
    private static final int VIEW_TOP = 70;
    /**
     * At the full 246 height the viewport runs from top + 70 to top + 212, leaving 34 pixels at
     * the bottom for the Reset and Done buttons at top + 218.
     */
    private static final int VIEW_BELOW = 34;
    /**
     * Pixels moved per wheel event; mouseScrolled uses only the wheel's sign, so a fast wheel
     * still moves 14 per event.
     */
    private static final int SCROLL_STEP = 14;
    // The tab panel clamps to the screen above this height, so a short window scrolls it.
    private static final int MIN_TABBED_HEIGHT = 144;
    // The scroll bar: a flat inset groove with a pale gold thumb, on its own lane so it never
    // overlaps the controls.
    private static final int EDGE = 4;
    /**
     * The bar is 4 wide and ends 7 in from the panel's right edge, at left + 237. BAR_GAP is taken
     * off the content column, so the controls end at left + 230 and leave the bar its own lane.
     */
    private static final int BAR_WIDTH = 4;
    private static final int BAR_INSET = 7;
    private static final int MIN_THUMB = 14;
    private static final int BAR_GAP = 6;
    private static final int GROOVE_DARK = 0xFF07090E;
    private static final int GROOVE = 0xFF0E121A;
    private static final int GROOVE_LIT = 0xFF343B4E;
    private static final int GOLD_SHADE = 0xFFB8872B;
    private static final int GOLD_DEEP = 0xFF9A6A1A;
    private static final int GOLD_FRAME = 0xFFE0AC3C;
    private static final int GOLD_TOP = 0xFFFFF0A8;
    private static final int GOLD_LIT = 0xFFFFC24A;
    /**
     * Drop-down colours and metrics: each animation row is 13 tall and at most 7 rows show at
     * once; the wheel reaches the rest.
     */
    private static final int LIST = 0xF00E121A;
    private static final int LIST_HOVER = 0xFF252C3C;
    private static final int LIST_ROW = 13;
    private static final int LIST_ROWS = 7;

    /**
     * Pages of the tabbed panel; tabs() decides which appear and in what order, and init builds
     * only the open one.
     */
    private enum Tab {
        DISPLAY,
        TEXT,
        POSE,
        MODEL,
        STAND_POSE,
        BEHAVIOR;

        /**
         * Lower-cases the constant name with the root locale, so STAND_POSE always reads
         * tab.stand_pose whatever the default locale.
         */
        Component label() {
            return Component.translatable("trophypedestals.pedestal.screen.tab." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Static, so every PedestalScreen shares it and it outlasts closing the screen; tab() falls
     * back when the remembered tab is not offered for the current pedestal.
     */
    private static Tab lastTab = Tab.DISPLAY;

    /**
     * Position of the pedestal or cabinet; preview looks the block entity up here again on each
     * change, and every payload names it.
     */
    private final BlockPos pos;
    /**
     * Item form of the pedestal's block, drawn beside the title in the header.
     */
    private final ItemStack icon;
    private final Component owner;
    /**
     * Working copies of the pedestal's settings, filled by the constructor; controls change only
     * these, and preview and removed copy them out.
     */
    private PedestalBlockEntity.TextMode textMode;
    private float scale;
    private float lift;
    private float textLift;
    private float textScale;
    private float yaw;
    private float pitch;
    private float roll;
    private float crownScale;
    private float crownX;
    private float crownY;
    private boolean spins;
    private boolean effects;
    private boolean sounds;
    private boolean animates;
    private boolean statue;
    private boolean crown;
    private boolean light;
    /**
     * Cursor as last seen by extractBackground, kept for label(), which has no mouse parameters of
     * its own.
     */
    private int mouseX;
    private int mouseY;
    private PedestalBlockEntity.StatuePose statuePose;
    private String animation;
    private PedestalBlockEntity.RedstoneMode redstone;
    private PedestalBlockEntity.Access access;
    /**
     * True only for a whole pedestal whose local player passes canChangeAccess; it adds the access
     * cycler to the header.
     */
    private final boolean accessible;
    /**
     * Slider handles kept so reset() can resync them; init nulls or clears them before each build
     * because the open tab may not create them.
     */
    private SizeSlider sizeSlider;
    private HeightSlider heightSlider;
    private TextHeightSlider textSlider;
    private TextSizeSlider textSizeSlider;
    private final List<AngleSlider> rotationSliders = new ArrayList<>();
    /**
     * mannequin is forced false for a cabinet slot; cased and playerModel decide whether the stand
     * pose tab appears.
     */
    private final boolean mannequin;
    private final boolean cased;
    private boolean playerModel;
    /**
     * Angles as a flat array, three per stand part; standPose() boxes them into a list for
     * comparisons and payloads.
     */
    private final float[] standPose = new float[PedestalBlockEntity.DEFAULT_STAND_POSE.size()];
    private final List<AngleSlider> boneSliders = new ArrayList<>();
    private final List<ValueSlider> crownSliders = new ArrayList<>();
    /**
     * Panel origin and the right limit of the header text, recomputed on every init from the
     * current screen size.
     */
    private int left;
    private int top;
    private int headerRight;
    /**
     * Fixed facts about the edited pedestal, found once in the constructor and used to choose the
     * layout, the tabs and the rows.
     */
    private final boolean trophy;
    private final boolean tabbed;
    private final boolean mob;
    private final boolean statueable;
    private final boolean playerTrophy;
    private final boolean crowned;
    /**
     * Animations read from a mob of the trophy's type; empty when none could be built, which hides
     * the animation row and can drop the pose tab.
     */
    private final List<MobAnimations.Animation> animations;
    /**
     * The drop-down's toggle button, non-null only while the pose tab with animations is open;
     * listOpen and listScroll hold the drop-down's state, listScroll being the first visible row.
     */
    private @Nullable Choice animationButton;
    private boolean listOpen;
    private int listScroll;
    // The edited trophy's slot in a cabinet, or -1 when a whole pedestal is edited.
    private final int slot;
    /**
     * The cabinet's pedestal for the slot, kept because preview cannot find it by position; null
     * for a whole pedestal.
     */
    private final @Nullable PedestalBlockEntity standIn;
    // Each tab's widgets with their resting top, so a scroll shifts them into place at once.
    // Only tab widgets join: the tab strip and the Reset and Done row stay put.
    private final Map<AbstractWidget, Integer> scrolled = new LinkedHashMap<>();
    /**
     * addingScrolled is true only while init builds the open tab; scroll is the current offset,
     * maxScroll its upper bound, and dragOffset the grab point inside the thumb, or -1 while no
     * drag runs.
     */
    private boolean addingScrolled;
    private int scroll;
    private int maxScroll;
    private int dragOffset = -1;

    /**
     * Entry for a whole pedestal, using slot -1.
     */
    private PedestalScreen(BlockPos pos, PedestalBlockEntity pedestal) {
        this(pos, pedestal, -1);
    }

    /**
     * @param slot the edited trophy's slot in the cabinet it sits in, or {@code -1} for a whole
     *             pedestal
     */
    private PedestalScreen(BlockPos pos, PedestalBlockEntity pedestal, int slot) {
        super(Component.translatable("trophypedestals.pedestal.screen.title"));
        this.pos = pos;
        this.slot = slot;
        // A cabinet slot's pedestal is not found in the world at pos, so it is kept for preview.
        this.standIn = slot >= 0 ? pedestal : null;
        this.icon = new ItemStack(pedestal.getBlockState().getBlock());
        // An empty owner name shows the no-owner text instead of an owner line with a blank name.
        this.owner = pedestal.ownerName().isEmpty()
                ? Component.translatable("trophypedestals.pedestal.screen.no_owner")
                : Component.translatable("trophypedestals.pedestal.screen.owner", pedestal.ownerName());
        this.textMode = pedestal.textMode();
        this.scale = pedestal.scale();
        this.lift = pedestal.height();
        this.spins = pedestal.spins();
        this.animates = pedestal.animates();
        this.statue = pedestal.statue();
        this.statuePose = pedestal.statuePose();
        this.textLift = pedestal.textHeight();
        this.textScale = pedestal.textScale();
        this.crown = pedestal.crown();
        this.crownScale = pedestal.crownScale();
        this.crownX = pedestal.crownX();
        this.crownY = pedestal.crownY();
        this.light = pedestal.light();
        // Whether the crown rows and the crown toggle appear is fixed here, from the pedestal's
        // rarity through PedestalRenderer.hasCrown.
        this.crowned = PedestalRenderer.hasCrown(pedestal.rarity());
        this.yaw = pedestal.yaw();
        this.pitch = pedestal.pitch();
        this.roll = pedestal.roll();
        this.effects = pedestal.effects();
        this.sounds = pedestal.sounds();
        this.redstone = pedestal.redstone();
        this.access = pedestal.access();
        Minecraft minecraft = Minecraft.getInstance();
        // Needs a local player; with none, the access cycler is left out.
        this.accessible = slot < 0 && minecraft.player != null && pedestal.canChangeAccess(minecraft.player);
        this.trophy = pedestal.isTrophy();
        this.mannequin = slot < 0 && pedestal.mannequin();
        this.cased = pedestal.glass();
        this.playerModel = pedestal.playerModel();
        // Copied element by element, so the array length follows DEFAULT_STAND_POSE and the
        // pedestal's list is read for that many entries.
        for (int i = 0; i < standPose.length; i++) {
            standPose[i] = pedestal.standPose().get(i);
        }
        // Trophies and mannequins always get the tabbed panel; other pedestals get it only when
        // the config asks, and the compact panel otherwise.
        this.tabbed = trophy || mannequin || TrophyPedestalsConfig.tabbedDisplayPedestals();
        this.mob = pedestal.mobTrophy() != null;
        this.statueable = pedestal.canShowStatue();
        // A player trophy is a mob trophy whose type is the statue figure; it gets the statue pose
        // cycler beside the animated and frozen choices.
        this.playerTrophy = pedestal.mobTrophy() != null && pedestal.mobTrophy().type() == Statues.FIGURE;
        this.animation = pedestal.animation();
        this.animations = animationsOf(pedestal);
    }

    /**
     * Picks the entity type: the mob trophy's type first, the figure when a statue can be shown,
     * otherwise none. Without a type or a level it returns an empty list.
     */
    private static List<MobAnimations.Animation> animationsOf(PedestalBlockEntity pedestal) {
        EntityType<?> type = pedestal.mobTrophy() != null ? pedestal.mobTrophy().type()
                : pedestal.canShowStatue() ? Statues.FIGURE : null;
        if (type == null || pedestal.getLevel() == null) {
            return List.of();
        }
        Entity mob = pedestal.shownMob();
        // The shown mob may be missing or of another type, so a fresh one is built to read the
        // animations from.
        try {
            if (mob == null || mob.getType() != type) {
                // The mob built here is used only to read animations from; this method never adds
                // it to the level.
                mob = type.create(pedestal.getLevel(), EntitySpawnReason.LOAD);
            }
        } catch (RuntimeException | LinkageError e) {
            // A mod entity may fail to build; the screen then offers no animations.
            mob = null;
        }
        return mob == null ? List.of() : MobAnimations.of(mob);
    }

    /**
     * Opens only when the client has a level and a pedestal block entity sits at pos; otherwise
     * nothing happens.
     */
    public static void open(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null && minecraft.level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) {
            minecraft.gui.setScreen(new PedestalScreen(pos, pedestal));
        }
    }

    /**
     * Edits the trophy in a cabinet slot.
     */
    public static void openDisplayed(BlockPos pos, int slot) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null && minecraft.level.getBlockEntity(pos) instanceof TrophyCabinetBlockEntity display) {
            // The cabinet supplies the pedestal for the slot; a null result, as for an empty slot,
            // opens nothing.
            PedestalBlockEntity pedestal = display.shownPedestal(slot);
            if (pedestal != null) {
                minecraft.gui.setScreen(new PedestalScreen(pos, pedestal, slot));
            }
        }
    }

    private boolean fixedSize() {
        // A trophy in a cabinet slot keeps its size and height, so those controls are left out.
        return slot >= 0;
    }

    private int panelWidth() {
        return tabbed ? TABBED_WIDTH : COMPACT_WIDTH;
    }

    private int panelHeight() {
        return tabbed ? tabbedHeight() : COMPACT_HEIGHT;
    }

    /**
     * The panel's height, clamped to fit a short screen.
     */
    private int tabbedHeight() {
        // Screen height minus 8, clamped: height 200 gives a 192 tall panel, height 400 stops at
        // 246, and below 152 it stays 144 even if that runs past the screen.
        return Mth.clamp(height - 8, MIN_TABBED_HEIGHT, TABBED_HEIGHT);
    }

    /**
     * Whether the pose tab has anything to show.
     */
    private boolean posed() {
        // True for a mob trophy, a pedestal that can show a statue, or any readable animations.
        return mob || statueable || !animations.isEmpty();
    }

    /**
     * The tabs this pedestal offers; Behaviour is always shown.
     */
    private List<Tab> tabs() {
        // Display, text and pose tabs also need their config switch for this kind of pedestal.
        // Behaviour is added last and unconditionally, so the list is never empty and tab() can
        // take its first entry.
        List<Tab> tabs = new ArrayList<>();
        if (TrophyPedestalsConfig.displaySettings(trophy)) {
            tabs.add(Tab.DISPLAY);
        }
        if (TrophyPedestalsConfig.textModeSettings(trophy)) {
            tabs.add(Tab.TEXT);
        }
        if (posed() && TrophyPedestalsConfig.poseSettings(trophy)) {
            tabs.add(Tab.POSE);
        }
        if (mannequin) {
            // The stand pose tab is offered only for an uncased armour stand model.
            tabs.add(Tab.MODEL);
            if (!playerModel && !cased) {
                tabs.add(Tab.STAND_POSE);
            }
        }
        tabs.add(Tab.BEHAVIOR);
        return tabs;
    }

    /** The open tab, remembered while the client runs. */
    private Tab tab() {
        List<Tab> tabs = tabs();
        // getFirst needs a non-empty list, which tabs() guarantees.
        return tabs.contains(lastTab) ? lastTab : tabs.getFirst();
    }

    /**
     * The top of a tab's section, moved down by the preset row once a section with presets lies
     * above it.
     */
    private static int section(int n, boolean afterPresets) {
        // Example: section(2, true) = 74 + 2 * 38 + 16 = 166, measured from top. Labels sit at
        // that offset, sliders 14 below it and buttons MARGIN below it.
        return CONTENT + n * SECTION + (afterPresets ? PRESET_ROW : 0);
    }

    @Override
    protected void init() {
        // Centres the panel, but never closer than FRAME to the screen's top or left edge.
        left = Math.max(FRAME, (width - panelWidth()) / 2);
        top = Math.max(FRAME, (height - panelHeight()) / 2);
        headerRight = left + panelWidth() - MARGIN;
        if (accessible) {
            // Sized to the widest of all access labels plus 8, so the button keeps one width as it
            // cycles.
            int wide = 0;
            for (PedestalBlockEntity.Access each : PedestalBlockEntity.Access.values()) {
                wide = Math.max(wide, font.width(accessLabel(each)));
            }
            wide += 8;
            // The action is set after construction because its lambda must call setMessage on this
            // same button; the no-op passed here is replaced at once.
            Choice button = addRenderableWidget(new Choice(left + panelWidth() - MARGIN - wide, top + MARGIN, wide, 18,
                    accessLabel(access), () -> false, () -> {
            }));
            // The title and owner lines are cut to end before the button.
            headerRight = button.getX() - FRAME;
            button.action = () -> {
                access = access.next();
                button.setMessage(accessLabel(access));
            };
            tip(button, "trophypedestals.pedestal.screen.access");
        }
        if (!tabbed) {
            initCompact();
            return;
        }
        int column = TABBED_WIDTH - 2 * MARGIN;
        int x = left + MARGIN;
        List<Tab> tabs = tabs();
        Component[] tabLabels = new Component[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            tabLabels[i] = tabs.get(i).label();
        }
        // One button per offered tab, spread across the full 224 pixel column by split.
        int[][] spans = split(x, column, tabLabels);
        for (int i = 0; i < tabs.size(); i++) {
            Tab each = tabs.get(i);
            addRenderableWidget(new Choice(spans[i][0], top + TAB_ROW, spans[i][1], 18, tabLabels[i],
                    () -> tab() == each, () -> {
                        // Switching tabs remembers the choice statically, returns to the top and
                        // rebuilds, which reruns init for the new tab.
                        lastTab = each;
                        scroll = 0;
                        rebuildWidgets();
                    }));
        }
        // Cleared before the tab builds: rebuildWidgets reruns init, so the lists would otherwise
        // keep sliders from an earlier build and reset() would sync widgets no longer on screen.
        sizeSlider = null;
        textSlider = null;
        textSizeSlider = null;
        heightSlider = null;
        rotationSliders.clear();
        boneSliders.clear();
        crownSliders.clear();
        animationButton = null;
        listOpen = false;
        // What each tab builds scrolls as a whole; the tab strip and the bottom row stay put.
        scrolled.clear();
        // Everything added between these two flag changes goes into scrolled through the
        // addRenderableWidget override.
        addingScrolled = true;
        // Tab content gets the column minus BAR_GAP, 218 pixels, so it stays clear of the scroll
        // bar lane.
        int contentColumn = column - BAR_GAP;
        switch (tab()) {
            case DISPLAY -> initDisplay(x, contentColumn);
            case TEXT -> initText(x, contentColumn);
            case POSE -> initPose(x, contentColumn);
            case MODEL -> initModel(x, contentColumn);
            case STAND_POSE -> initStandPose(x, contentColumn);
            case BEHAVIOR -> initBehavior(x, contentColumn);
        }
        addingScrolled = false;
        // The content's bottom, found from where its widgets ended.
        int bottom = top + VIEW_TOP;
        for (AbstractWidget widget : scrolled.keySet()) {
            bottom = Math.max(bottom, widget.getBottom());
        }
        // Scroll far enough to show the last row with a little room, against the same line
        // applyScroll hides at.
        maxScroll = Math.max(0, bottom + 6 - (top + viewBottom()));
        // Applied once here so widgets built at their resting place move to the kept scroll, as
        // after a resize or a model change, with scroll clamped to the new maxScroll.
        applyScroll();
        // Reset and Done are added after addingScrolled is cleared, so the base renderer draws
        // them and they never move; each half is (224 - 4) / 2 = 110 wide.
        int half = (column - FRAME) / 2;
        addRenderableWidget(new Choice(x, top + tabbedHeight() - 28, half, 18,
                Component.translatable("trophypedestals.pedestal.screen.reset"),
                () -> false, this::reset));
        addRenderableWidget(new Choice(x + half + FRAME, top + tabbedHeight() - 28, column - half - FRAME, 18,
                CommonComponents.GUI_DONE, () -> false, this::onClose));
    }

    /**
     * While a tab builds, its widgets join the scrolled set and are drawn by this screen under a
     * scissor instead of by the base renderer.
     */
    @Override
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        // addWidget registers the widget for input and narration but not for the base render list,
        // so this screen's own scissored pass is the only one drawing it. The resting Y is
        // recorded before any scroll applies.
        if (addingScrolled && widget instanceof AbstractWidget scrolls) {
            scrolled.put(scrolls, scrolls.getY());
            return addWidget(widget);
        }
        return super.addRenderableWidget(widget);
    }

    /** Shifts the scrolled rows to their place and hides the ones scrolled past the viewport. */
    private void applyScroll() {
        // Clamped first, so a wheel or drag past either end stops at 0 or maxScroll.
        scroll = Mth.clamp(scroll, 0, maxScroll);
        scrolled.forEach((widget, y) -> {
            widget.setY(y - scroll);
            // A row partly inside the viewport stays visible and is clipped by the scissor; a row
            // fully outside becomes invisible and takes no clicks. Visibility of every scrolled
            // widget is set here, so any other setting of it is overwritten on the next scroll.
            widget.visible = widget.getBottom() > top + VIEW_TOP && widget.getY() < top + viewBottom();
        });
    }

    /** The bottom of the content viewport, clear of the Reset and Done row. */
    private int viewBottom() {
        // Relative to top, like VIEW_TOP.
        return tabbedHeight() - VIEW_BELOW;
    }

    private int barX() {
        // left + 237 on the 248 wide panel.
        return left + panelWidth() - BAR_INSET - BAR_WIDTH;
    }

    private int thumbHeight() {
        int track = viewBottom() - VIEW_TOP - 2;
        // The thumb shrinks as the content grows: at full height the track is 140, so maxScroll
        // 100 gives 140 * 140 / 240 = 81, and it never drops under 14.
        return Math.max(MIN_THUMB, track * track / (track + maxScroll));
    }

    private int thumbY() {
        // Divides by maxScroll, so it is called only when maxScroll is above 0. Example: track
        // 140, thumb 81 and scroll 50 of 100 give top + 71 + 59 * 50 / 100 = top + 100.
        return top + VIEW_TOP + 1 + (viewBottom() - VIEW_TOP - 2 - thumbHeight()) * scroll / maxScroll;
    }

    private boolean overBar(double mouseX, double mouseY) {
        // One extra pixel on each side makes the narrow bar easier to hit; it also needs something
        // to scroll and a cursor inside the viewport's height.
        return maxScroll > 0 && mouseX >= barX() - 1 && mouseX < barX() + BAR_WIDTH + 1 && inView(mouseY);
    }

    /** Drags the thumb: offset from where it was grabbed keeps it under the cursor. */
    private void dragThumb(double mouseY) {
        // travel is the thumb's free run, 59 for track 140 and thumb 81. A thumb top 30 pixels
        // below the track start maps to 30 * 100 / 59 = 50.8, rounded to 51, for maxScroll 100. A
        // travel of 0 or less pins scroll at 0.
        int travel = viewBottom() - VIEW_TOP - 2 - thumbHeight();
        scroll = travel <= 0 ? 0
                : (int) Math.round((mouseY - dragOffset - (top + VIEW_TOP + 1)) * maxScroll / travel);
        applyScroll();
    }

    /** Draws the inset groove and the thumb: lit edges, gold fill, deep gold frame. */
    private void scrollBar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = barX();
        int y0 = top + VIEW_TOP;
        int y1 = top + viewBottom();
        // The dark fill covers the lit one except its right column and bottom row, so the groove
        // looks lit only on those two sides before the groove colour fills the inside.
        graphics.fill(x - 1, y0 - 1, x + BAR_WIDTH + 1, y1 + 1, GROOVE_LIT);
        graphics.fill(x - 1, y0 - 1, x + BAR_WIDTH, y1, GROOVE_DARK);
        graphics.fill(x, y0, x + BAR_WIDTH, y1, GROOVE);
        int ty = thumbY();
        int th = thumbHeight();
        // The thumb lights while dragged or hovered.
        boolean lit = dragOffset >= 0 || mouseX >= x && mouseX < x + BAR_WIDTH && mouseY >= ty && mouseY < ty + th;
        // Layered like the groove: the deep gold base shows only on the right and bottom, the top
        // colour on the left and top, and the fill inside them.
        graphics.fill(x, ty, x + BAR_WIDTH, ty + th, GOLD_DEEP);
        graphics.fill(x, ty, x + BAR_WIDTH - 1, ty + th - 1, lit ? GOLD_TOP : PALE_GOLD);
        graphics.fill(x + 1, ty + 1, x + BAR_WIDTH - 1, ty + th - 1, lit ? GOLD_LIT : GOLD_FRAME);
        int mid = ty + th / 2;
        // Three grip lines across the thumb's middle.
        for (int line = -2; line <= 2; line += 2) {
            // Lines at two pixels above the middle, at the middle, and two pixels below it.
            graphics.fill(x + 1, mid + line, x + BAR_WIDTH - 1, mid + line + 1, GOLD_SHADE);
        }
    }

    private boolean inView(double mouseY) {
        // Half-open range in screen coordinates: the viewport's bottom line counts as outside.
        return mouseY >= top + VIEW_TOP && mouseY < top + viewBottom();
    }

    private void initDisplay(int x, int column) {
        // Sliders leave room for the 16 pixel reset button and a 4 pixel gap: 218 - 16 - 4 = 198.
        int slider = column - RESET - FRAME;
        if (fixedSize()) {
            // A cabinet slot offers only rotation, in the first section.
            initRotation(x, column, slider, section(0, false));
            return;
        }
        // Section 0 holds size; later sections shift down by PRESET_ROW to make room for the chip
        // row.
        sizeSlider = addRenderableWidget(new SizeSlider(x, top + section(0, false) + 14, slider));
        addRenderableWidget(new ResetButton(x + column - RESET, top + section(0, false) + MARGIN, () -> {
            scale = 1F;
            sizeSlider.sync();
            preview();
        }));
        // Five chips with 3 pixel gaps: (218 - 12) / 5 = 41 wide, placed every 44 pixels, leaving
        // one spare pixel on the right.
        int chip = (column - 3 * (PRESETS.length - 1)) / PRESETS.length;
        for (int i = 0; i < PRESETS.length; i++) {
            float preset = PRESETS[i];
            addRenderableWidget(new Choice(x + i * (chip + 3), top + section(0, false) + 32, chip, 16,
                    Component.literal(size(preset)), () -> Math.abs(scale - preset) < 0.001F, () -> {
                // A chip changes scale without touching the slider, so the slider is resynced to
                // move its handle.
                scale = preset;
                sizeSlider.sync();
                preview();
            }));
        }
        heightSlider = addRenderableWidget(new HeightSlider(x, top + section(1, true) + 14, slider));
        addRenderableWidget(new ResetButton(x + column - RESET, top + section(1, true) + MARGIN, () -> {
            lift = 0F;
            heightSlider.sync();
            preview();
        }));
        initRotation(x, column, slider, section(2, true));
        // Crown sliders: size from 0.5 to 2 and both offsets from -0.5 to 0.5, all snapped to 0.05
        // by ValueSlider.
        if (crowned) {
            int row = top + section(3, true) + 14;
            int gap = 6;
            // Three sliders share the slider width with 6 pixel gaps, the last taking the
            // remainder: 198 gives 62, 62 and 62.
            int third = (slider - 2 * gap) / 3;
            // The crown's size, then its horizontal and vertical offset.
            crownSliders.add(addRenderableWidget(new ValueSlider(x, row, third,
                    PedestalBlockEntity.MIN_CROWN_SCALE, PedestalBlockEntity.MAX_CROWN_SCALE,
                    () -> crownScale, value -> crownScale = value,
                    "trophypedestals.pedestal.screen.crown_size_narration", true)));
            crownSliders.add(addRenderableWidget(new ValueSlider(x + third + gap, row, third,
                    -PedestalBlockEntity.MAX_CROWN_OFFSET, PedestalBlockEntity.MAX_CROWN_OFFSET,
                    () -> crownX, value -> crownX = value,
                    "trophypedestals.pedestal.screen.crown_x_narration", false)));
            crownSliders.add(addRenderableWidget(new ValueSlider(x + 2 * (third + gap), row, slider - 2 * (third + gap),
                    -PedestalBlockEntity.MAX_CROWN_OFFSET, PedestalBlockEntity.MAX_CROWN_OFFSET, () -> crownY, value -> crownY = value,
                    "trophypedestals.pedestal.screen.crown_y_narration", false)));
            addRenderableWidget(new ResetButton(x + column - RESET, top + section(3, true) + MARGIN, () -> {
                crownScale = 1F;
                crownX = 0F;
                crownY = 0F;
                crownSliders.forEach(ValueSlider::sync);
                preview();
            }));
        }
    }

    private void initRotation(int x, int column, int slider, int label) {
        // Yaw spans 0 to 360, pitch and roll -180 to 180, each snapped to 15 degree steps by the
        // shorter AngleSlider constructor.
        int row = top + label + 14;
        int gap = 6;
        int third = (slider - 2 * gap) / 3;
        rotationSliders.add(addRenderableWidget(new AngleSlider(x, row, third, 0F, 360F,
                () -> yaw, value -> yaw = value,
                "trophypedestals.pedestal.screen.yaw_narration")));
        rotationSliders.add(addRenderableWidget(new AngleSlider(x + third + gap, row, third,
                -PedestalBlockEntity.MAX_TILT, PedestalBlockEntity.MAX_TILT,
                () -> pitch, value -> pitch = value,
                "trophypedestals.pedestal.screen.pitch_narration")));
        rotationSliders.add(addRenderableWidget(new AngleSlider(x + 2 * (third + gap), row, slider - 2 * (third + gap),
                -PedestalBlockEntity.MAX_TILT, PedestalBlockEntity.MAX_TILT, () -> roll, value -> roll = value,
                "trophypedestals.pedestal.screen.roll_narration")));
        addRenderableWidget(new ResetButton(x + column - RESET, top + label + MARGIN, () -> {
            yaw = 0F;
            pitch = 0F;
            roll = 0F;
            rotationSliders.forEach(AngleSlider::sync);
            preview();
        }));
    }

    /**
     * The model this mannequin wears: a default stand or the player's shape. Choosing one
     * rebuilds the screen, since the stance tab exists only for the default stand.
     */
    private void initModel(int x, int column) {
        Component stand = Component.translatable("trophypedestals.pedestal.screen.model.armor_stand");
        Component player = Component.translatable("trophypedestals.pedestal.screen.model.player");
        int[][] spans = split(x, column, stand, player);
        int row = top + section(0, false) + MARGIN;
        addRenderableWidget(new Choice(spans[0][0], row, spans[0][1], 18, stand,
                () -> !playerModel, () -> setPlayerModel(false)));
        addRenderableWidget(new Choice(spans[1][0], row, spans[1][1], 18, player,
                () -> playerModel, () -> setPlayerModel(true)));
    }

    private void setPlayerModel(boolean player) {
        // Choosing the model already shown does nothing, so no rebuild resets the tab.
        if (playerModel == player) {
            return;
        }
        playerModel = player;
        // Preview comes first so the world shows the new model; the rebuild then recomputes the
        // tabs, with or without the stand pose tab.
        preview();
        rebuildWidgets();
    }

    /**
     * Insertion order sets the preset buttons' order. Each preset holds 18 angles, read three at a
     * time per stand part to match the slider indices part * 3 + axis.
     */
    private static final Map<String, List<Float>> STAND_PRESETS = new LinkedHashMap<>();
    private static final int SAVED_SECTION = 7;
    private static final int SAVED_ROW = 20;
    /**
     * Kept on the screen, not in the EditBox, so a typed name survives rebuildWidgets, which
     * recreates the field.
     */
    private String poseName = "";

    static {
        // Standing is the default pose.
        STAND_PRESETS.put("standing", PedestalBlockEntity.DEFAULT_STAND_POSE);
        STAND_PRESETS.put("walking", List.of(
                0F, 0F, 0F, 0F, 0F, 0F,
                25F, 0F, -5F, -25F, 0F, 5F,
                -25F, 0F, 0F, 25F, 0F, 0F));
        STAND_PRESETS.put("waving", List.of(
                0F, 0F, 5F, 0F, 0F, 0F,
                -10F, 0F, -10F, -20F, 0F, 140F,
                -1F, 0F, -1F, 1F, 0F, 1F));
        STAND_PRESETS.put("pointing", List.of(
                0F, -15F, 0F, 0F, 10F, 0F,
                -10F, 0F, -10F, -90F, 15F, 0F,
                -1F, 0F, -1F, 1F, 0F, 1F));
        STAND_PRESETS.put("sitting", List.of(
                0F, 0F, 0F, 0F, 0F, 0F,
                -40F, 0F, -10F, -40F, 0F, 10F,
                -90F, -10F, 0F, -90F, 10F, 0F));
    }

    private void initStandPose(int x, int column) {
        List<String> presets = new ArrayList<>(STAND_PRESETS.keySet());
        // Two button lines: the first three presets, then the rest 20 pixels lower.
        for (int line = 0; line < 2; line++) {
            List<String> names = presets.subList(line == 0 ? 0 : 3, line == 0 ? 3 : presets.size());
            Component[] labels = names.stream()
                    .map(name -> Component.translatable("trophypedestals.pedestal.screen.stand_preset." + name))
                    .toArray(Component[]::new);
            int[][] spans = split(x, column, labels);
            for (int i = 0; i < names.size(); i++) {
                List<Float> preset = STAND_PRESETS.get(names.get(i));
                // Lights when the live angles equal the preset element by element; moving any
                // slider off a preset angle unlights it.
                Choice button = addRenderableWidget(new Choice(spans[i][0], top + section(0, false) + MARGIN + line * 20,
                        spans[i][1], 18, labels[i], () -> standPose().equals(preset),
                        () -> applyStandPose(preset)));
                tip(button, "trophypedestals.pedestal.screen.stand_preset." + names.get(i));
            }
        }
        int slider = column - RESET - FRAME;
        int gap = 6;
        int third = (slider - 2 * gap) / 3;
        for (int part = 0; part < PedestalBlockEntity.STAND_PARTS.size(); part++) {
            // Part sections follow the preset section and include the preset row offset.
            int label = section(part + 1, true);
            int row = top + label + 14;
            // Slider indices for this part: part 1 uses angles 3, 4 and 5.
            int first = part * 3;
            List<AngleSlider> sliders = new ArrayList<>();
            for (int axis = 0; axis < 3; axis++) {
                int index = first + axis;
                int at = x + axis * (third + gap);
                // Stand angles use 5 degree steps over -180 to 180; the third slider takes the
                // remaining width.
                AngleSlider each = addRenderableWidget(new AngleSlider(at, row, axis == 2 ? slider - 2 * (third + gap) : third,
                        -180F, 180F, 5F, () -> standPose[index], value -> standPose[index] = value,
                        "trophypedestals.pedestal.screen.bone_" + "xyz".charAt(axis) + "_narration"));
                sliders.add(each);
                boneSliders.add(each);
            }
            // Each part's reset restores only its own three angles from the default pose and syncs
            // only its own sliders.
            addRenderableWidget(new ResetButton(x + column - RESET, top + label + MARGIN, () -> {
                for (int axis = 0; axis < 3; axis++) {
                    standPose[first + axis] = PedestalBlockEntity.DEFAULT_STAND_POSE.get(first + axis);
                }
                sliders.forEach(AngleSlider::sync);
                preview();
            }));
        }
        // section(7, true) is 74 + 266 + 16 = 356 below top.
        int saved = top + section(SAVED_SECTION, true) + MARGIN;
        // The name field takes what the save button, sized to its label, leaves.
        Component saveLabel = Component.translatable("trophypedestals.pedestal.screen.saved_poses.save");
        int saveWidth = font.width(saveLabel) + 8;
        EditBox name = addRenderableWidget(new EditBox(font, x, saved + 1, column - saveWidth - FRAME, 16,
                Component.translatable("trophypedestals.pedestal.screen.saved_poses.name")));
        name.setMaxLength(SavedPoses.MAX_NAME);
        name.setHint(Component.translatable("trophypedestals.pedestal.screen.saved_poses.name"));
        name.setValue(poseName);
        name.setResponder(text -> poseName = text);
        tip(addRenderableWidget(new Choice(x + column - saveWidth, saved, saveWidth, 18, saveLabel,
                () -> false, () -> {
                    List<SavedPoses.Pose> all = SavedPoses.all();
                    // A blank name becomes the default name numbered one past the current count of
                    // saved poses, 4 when three are saved.
                    String named = poseName.isBlank() ? Component.translatable(
                            "trophypedestals.pedestal.screen.saved_poses.default_name", all.size() + 1).getString() : poseName;
                    // A successful save rebuilds so the new pose row appears; a failed one keeps
                    // the typed name and shows an overlay message to the player when there is one.
                    if (SavedPoses.save(named, standPose())) {
                        poseName = "";
                        rebuildWidgets();
                    } else if (minecraft != null && minecraft.player != null) {
                        minecraft.player.sendOverlayMessage(Component.translatable(
                                "trophypedestals.pedestal.screen.saved_poses.full", SavedPoses.MAX_POSES));
                    }
                })), "trophypedestals.pedestal.screen.saved_poses.save");
        Component deleteLabel = Component.translatable("trophypedestals.pedestal.screen.saved_poses.delete");
        List<SavedPoses.Pose> poses = SavedPoses.all();
        for (int i = 0; i < poses.size(); i++) {
            SavedPoses.Pose pose = poses.get(i);
            // Saved rows start 22 below the save row and step by 20; each row applies its angles
            // and lights while the pose matches them.
            int row = saved + 22 + i * SAVED_ROW;
            addRenderableWidget(new Choice(x, row, column - 22, 18, Component.literal(pose.name()),
                    () -> standPose().equals(pose.angles()), () -> applyStandPose(pose.angles())));
            tip(addRenderableWidget(new Choice(x + column - 18, row, 18, 18, deleteLabel,
                    () -> false, () -> {
                        // Deletes by name; the rebuild redraws the list from SavedPoses.all().
                        SavedPoses.delete(pose.name());
                        rebuildWidgets();
                    })), "trophypedestals.pedestal.screen.saved_poses.delete");
        }
    }

    private void applyStandPose(List<Float> pose) {
        // Reads standPose.length entries from the list, then resyncs every bone slider from the
        // array.
        for (int i = 0; i < standPose.length; i++) {
            standPose[i] = pose.get(i);
        }
        boneSliders.forEach(AngleSlider::sync);
        preview();
    }

    private void initText(int x, int column) {
        int slider = column - RESET - FRAME;
        PedestalBlockEntity.TextMode[] modes = PedestalBlockEntity.TextMode.values();
        Component[] modeLabels = new Component[modes.length];
        for (int i = 0; i < modes.length; i++) {
            modeLabels[i] = Component.translatable("trophypedestals.pedestal.screen.text." + modes[i].getSerializedName());
        }
        int[][] modeSpans = split(x, column, modeLabels);
        for (int i = 0; i < modes.length; i++) {
            PedestalBlockEntity.TextMode mode = modes[i];
            addRenderableWidget(new Choice(modeSpans[i][0], top + section(0, false) + MARGIN, modeSpans[i][1], 18,
                    modeLabels[i], () -> textMode == mode, () -> {
                textMode = mode;
                preview();
            }));
        }
        // A cabinet slot keeps its text placement, and the config may hide these rows.
        if (fixedSize() || !TrophyPedestalsConfig.textSettings(trophy)) {
            return;
        }
        // Text height and size sit in sections 1 and 2 with no preset offset, since this tab has
        // no chip row.
        textSlider = addRenderableWidget(new TextHeightSlider(x, top + section(1, false) + 14, slider));
        addRenderableWidget(new ResetButton(x + column - RESET, top + section(1, false) + MARGIN, () -> {
            textLift = 0F;
            textSlider.sync();
            preview();
        }));
        textSizeSlider = addRenderableWidget(new TextSizeSlider(x, top + section(2, false) + 14, slider));
        addRenderableWidget(new ResetButton(x + column - RESET, top + section(2, false) + MARGIN, () -> {
            textScale = 1F;
            textSizeSlider.sync();
            preview();
        }));
    }

    /**
     * One behaviour switch: its translation key suffix, the state it shows, and the flip itself.
     */
    private record Toggle(String key, BooleanSupplier on, Runnable flip) {
    }

    /**
     * Toggles exist only where they apply: flourishes only for trophies, crown only for crowned
     * rarities; split sizes the row to however many remain.
     */
    private void initBehavior(int x, int column) {
        List<Toggle> toggles = new ArrayList<>();
        toggles.add(new Toggle("spin", () -> spins, () -> spins = !spins));
        if (trophy) {
            toggles.add(new Toggle("flourishes", () -> effects, () -> effects = !effects));
        }
        toggles.add(new Toggle("sounds", () -> sounds, () -> sounds = !sounds));
        if (crowned) {
            toggles.add(new Toggle("crown", () -> crown, () -> crown = !crown));
        }
        Component[] labels = new Component[toggles.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = Component.translatable("trophypedestals.pedestal.screen.toggle." + toggles.get(i).key());
        }
        int[][] spans = split(x, column, labels);
        for (int i = 0; i < labels.length; i++) {
            Toggle toggle = toggles.get(i);
            Choice button = addRenderableWidget(new Choice(spans[i][0], top + section(0, false) + MARGIN, spans[i][1], 18,
                    labels[i], toggle.on(), () -> {
                toggle.flip().run();
                preview();
            }));
            tip(button, "trophypedestals.pedestal.screen.toggle." + toggle.key());
        }
        // Light switch in section 1, redstone modes in section 2.
        lightChoices(x, column, top + section(1, false) + MARGIN);
        PedestalBlockEntity.RedstoneMode[] redstoneModes = PedestalBlockEntity.RedstoneMode.values();
        Component[] redstoneLabels = new Component[redstoneModes.length];
        for (int i = 0; i < redstoneModes.length; i++) {
            redstoneLabels[i] = Component.translatable("trophypedestals.pedestal.screen.redstone." + redstoneModes[i].getSerializedName());
        }
        spans = split(x, column, redstoneLabels);
        for (int i = 0; i < redstoneModes.length; i++) {
            PedestalBlockEntity.RedstoneMode mode = redstoneModes[i];
            addRenderableWidget(new Choice(spans[i][0], top + section(2, false) + MARGIN, spans[i][1], 18, redstoneLabels[i],
                    () -> redstone == mode, () -> {
                redstone = mode;
                preview();
            }));
        }
    }

    /**
     * Pose choices: animated or frozen for a mob, icon or statue where one can be shown, the
     * statue pose, and the animation list.
     */
    private void initPose(int x, int column) {
        int row = top + section(0, false) + MARGIN;
        if (mob) {
            Component animated = Component.translatable("trophypedestals.pedestal.screen.pose.animated");
            Component frozen = Component.translatable("trophypedestals.pedestal.screen.pose.frozen");
            // A player trophy also gets the statue pose cycler.
            int[][] spans = playerTrophy ? split(x, column, animated, frozen, widestPose())
                    : split(x, column, animated, frozen);
            addRenderableWidget(new Choice(spans[0][0], row, spans[0][1], 18, animated,
                    () -> animates, () -> {
                animates = true;
                preview();
            }));
            addRenderableWidget(new Choice(spans[1][0], row, spans[1][1], 18, frozen,
                    () -> !animates, () -> {
                animates = false;
                preview();
            }));
            if (playerTrophy) {
                addPoseButton(spans[2], row);
            }
        }
        if (statueable) {
            Component icon = Component.translatable("trophypedestals.pedestal.screen.display.icon");
            Component figure = Component.translatable("trophypedestals.pedestal.screen.display.statue");
            // The statue row always reserves a third span for the pose cycler, sized by
            // widestPose.
            int[][] spans = split(x, column, icon, figure, widestPose());
            addRenderableWidget(new Choice(spans[0][0], row, spans[0][1], 18, icon,
                    () -> !statue, () -> {
                statue = false;
                preview();
            }));
            addRenderableWidget(new Choice(spans[1][0], row, spans[1][1], 18, figure,
                    () -> statue, () -> {
                statue = true;
                preview();
            }));
            addPoseButton(spans[2], row);
        }
        if (!animations.isEmpty()) {
            animationButton = addRenderableWidget(new Choice(x, top + section(1, false) + MARGIN, column, 18,
                    animationLabel(), () -> false, () -> {
                listOpen = !listOpen;
                // Opens with the chosen animation near the middle: index 10 of 20 gives listScroll
                // 7, making it the fourth of seven visible rows; near either end the clamp keeps a
                // full page. An unknown id counts as index 0.
                listScroll = Mth.clamp(indexOf(animation) - LIST_ROWS / 2, 0,
                        Math.max(0, animations.size() - LIST_ROWS));
            }));
        }
    }

    private void initCompact() {
        // The compact panel does not scroll: rows sit at fixed offsets from top, and the column is
        // 196 wide.
        int column = COMPACT_WIDTH - 2 * MARGIN;
        int x = left + MARGIN;
        if (TrophyPedestalsConfig.textModeSettings(trophy)) {
            PedestalBlockEntity.TextMode[] modes = PedestalBlockEntity.TextMode.values();
            Component[] modeLabels = new Component[modes.length];
            for (int i = 0; i < modes.length; i++) {
                modeLabels[i] = Component.translatable("trophypedestals.pedestal.screen.text." + modes[i].getSerializedName());
            }
            int[][] spans = split(x, column, modeLabels);
            for (int i = 0; i < modes.length; i++) {
                PedestalBlockEntity.TextMode mode = modes[i];
                addRenderableWidget(new Choice(spans[i][0], top + ROW_1 + MARGIN, spans[i][1], 18, modeLabels[i],
                        () -> textMode == mode, () -> {
                            textMode = mode;
                            preview();
                        }));
            }
        }
        PedestalBlockEntity.RedstoneMode[] redstoneModes = PedestalBlockEntity.RedstoneMode.values();
        Component[] redstoneLabels = new Component[redstoneModes.length];
        for (int i = 0; i < redstoneModes.length; i++) {
            redstoneLabels[i] = Component.translatable("trophypedestals.pedestal.screen.redstone." + redstoneModes[i].getSerializedName());
        }
        int[][] spans = split(x, column, redstoneLabels);
        for (int i = 0; i < redstoneModes.length; i++) {
            PedestalBlockEntity.RedstoneMode mode = redstoneModes[i];
            addRenderableWidget(new Choice(spans[i][0], top + COMPACT_ROW_2 + MARGIN, spans[i][1], 18, redstoneLabels[i],
                    () -> redstone == mode, () -> {
                redstone = mode;
                preview();
            }));
        }
        // Two on/off halves with a 2 pixel gap: (196 - 2) / 2 = 97 each.
        int half = (column - FRAME / 2) / 2;
        addRenderableWidget(new Choice(x, top + COMPACT_ROW_3 + MARGIN, half, 18,
                Component.translatable("trophypedestals.pedestal.screen.on"), () -> sounds, () -> {
            sounds = true;
            preview();
        }));
        addRenderableWidget(new Choice(x + half + FRAME / 2, top + COMPACT_ROW_3 + MARGIN, half, 18,
                Component.translatable("trophypedestals.pedestal.screen.off"), () -> !sounds, () -> {
            sounds = false;
            preview();
        }));
        lightChoices(x, column, top + COMPACT_ROW_4 + MARGIN);
        // The bottom row uses a 4 pixel gap, so each button is (196 - 4) / 2 = 96.
        half = (column - FRAME) / 2;
        addRenderableWidget(new Choice(x, top + COMPACT_HEIGHT - 28, half, 18,
                Component.translatable("trophypedestals.pedestal.screen.reset"), () -> false, () -> {
            // The compact Reset restores only the four settings this panel shows, and text mode
            // only when its row is shown.
            if (TrophyPedestalsConfig.textModeSettings(trophy)) {
                textMode = PedestalBlockEntity.TextMode.LOOKING;
            }
            redstone = PedestalBlockEntity.RedstoneMode.IGNORE;
            sounds = true;
            light = true;
            preview();
        }));
        addRenderableWidget(new Choice(x + half + FRAME, top + COMPACT_HEIGHT - 28, half, 18,
                CommonComponents.GUI_DONE, () -> false, this::onClose));
    }

    private void lightChoices(int x, int column, int y) {
        // Same halving as the compact sounds row: 97 each on a 196 column, 107 each on the 218 tab
        // column.
        int half = (column - FRAME / 2) / 2;
        addRenderableWidget(new Choice(x, y, half, 18,
                Component.translatable("trophypedestals.pedestal.screen.on"),
                () -> light, () -> {
                    light = true;
                    preview();
                }));
        addRenderableWidget(new Choice(x + half + FRAME / 2, y, half, 18,
                Component.translatable("trophypedestals.pedestal.screen.off"),
                () -> !light, () -> {
                    light = false;
                    preview();
                }));
    }

    /** Sets the widget's tooltip from the key's tooltip entry. */
    private static void tip(AbstractWidget widget, String key) {
        // Reads the key with .tooltip appended, the same suffix label() uses for its info icon.
        widget.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
    }

    /**
     * Splits a row across its width, one [x, width] span per label: evenly when every label
     * fits an even share, otherwise each label's width plus a share of what is left.
     */
    private int[][] split(int x, int width, Component... labels) {
        int count = labels.length;
        // 2 pixel gaps between spans. Example with 3 labels over 218: room is 214 and an even
        // share 71; needs of 40, 50 and 60 all fit, so the spans are 71, 71, and the last takes
        // the rest, 72.
        int room = width - 2 * (count - 1);
        int[] wide = new int[count];
        int needed = 0;
        boolean even = true;
        for (int i = 0; i < count; i++) {
            wide[i] = font.width(labels[i]) + 8;
            needed += wide[i];
            // One label too wide for an even share sizes the row to its labels.
            if (wide[i] > room / count) {
                even = false;
            }
        }
        int spare = Math.max(0, room - needed);
        int[][] spans = new int[count][2];
        int at = x;
        for (int i = 0; i < count; i++) {
            // Uneven case: needs of 40, 50 and 80 leave spare 44, so the spans are 54 and 64, and
            // the last fills to the end, 96. When the labels need more than the room, spare is 0
            // and each span keeps its label width.
            int w = even ? room / count : wide[i] + spare / count;
            if (i == count - 1 && (even || spare > 0)) {
                w = x + width - at;
            }
            spans[i][0] = at;
            spans[i][1] = w;
            at += w + 2;
        }
        return spans;
    }

    /** Adds the statue pose cycler in the given span. */
    private void addPoseButton(int[] span, int y) {
        // A one-element array lets the action lambda reach the button it belongs to, which a local
        // variable still being assigned cannot.
        Choice[] button = new Choice[1];
        button[0] = addRenderableWidget(new Choice(span[0], y, span[1], 18, poseName(statuePose),
                () -> false, () -> {
                    // Cycles through StatuePose.next and relabels; the span was sized by
                    // widestPose, so every name fits.
                    statuePose = statuePose.next();
                    button[0].setMessage(poseName(statuePose));
                    preview();
                }));
    }

    private static Component poseName(PedestalBlockEntity.StatuePose pose) {
        return Component.translatable("trophypedestals.pedestal.screen.statue_pose." + pose.getSerializedName());
    }

    /** The longest pose name, so the cycler's span fits every pose. */
    private Component widestPose() {
        // Compares rendered widths in the current font, so the widest pose depends on the active
        // language.
        Component widest = poseName(PedestalBlockEntity.StatuePose.STANDING);
        for (PedestalBlockEntity.StatuePose pose : PedestalBlockEntity.StatuePose.values()) {
            if (font.width(poseName(pose)) > font.width(widest)) {
                widest = poseName(pose);
            }
        }
        return widest;
    }

    private Component animationLabel() {
        // Appends a down triangle to mark the drop-down.
        return MobAnimations.name(animation).copy().append(" \u25BC");
    }

    private int indexOf(String id) {
        for (int i = 0; i < animations.size(); i++) {
            if (animations.get(i).id().equals(id)) {
                return i;
            }
        }
        // An id not in the list counts as the first entry.
        return 0;
    }

    private void chooseAnimation(String id) {
        animation = id;
        // Choosing an animation from the list also starts the mob playing.
        animates = true;
        listOpen = false;
        if (animationButton != null) {
            animationButton.setMessage(animationLabel());
        }
        preview();
    }

    /** The open list's [x, y, width, visible rows], flipped up when it would leave the screen. */
    private int[] listBounds() {
        // Example: seven or more animations give 7 rows, 7 * 13 + 2 = 93 pixels tall; when that
        // would pass the screen's bottom, the list opens above the button instead. Callers check
        // animationButton first.
        int rows = Math.min(LIST_ROWS, animations.size());
        int height = rows * LIST_ROW + 2;
        int x = animationButton.getX();
        int y = animationButton.getY() + animationButton.getHeight() + 1;
        if (y + height > this.height) {
            y = animationButton.getY() - 1 - height;
        }
        return new int[]{x, y, animationButton.getWidth(), rows};
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base pass draws the background and every widget outside scrolled; the tab rows
        // follow under the scissor.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Always empty in the compact layout, so no scissor pass or bar is drawn there.
        if (!scrolled.isEmpty()) {
            // Scissored to the viewport: scrolled rows are clipped rather than slid under the
            // chrome.
            boolean in = inView(mouseY);
            graphics.enableScissor(left, top + VIEW_TOP, left + panelWidth(), top + viewBottom());
            for (AbstractWidget widget : scrolled.keySet()) {
                if (widget.visible) {
                    widget.extractRenderState(graphics, in ? mouseX : -1, in ? mouseY : -1, partialTick);
                }
            }
            graphics.disableScissor();
            if (maxScroll > 0) {
                scrollBar(graphics, mouseX, mouseY);
            }
        }
        // The list draws only while open and only on the pose tab, where animationButton exists.
        if (!listOpen || animationButton == null) {
            return;
        }
        // Drawn on a new stratum, above the scrolled rows.
        graphics.nextStratum();
        int[] list = listBounds();
        int x = list[0];
        int y = list[1];
        int width = list[2];
        int rows = list[3];
        // A one pixel gold border around the list fill.
        graphics.fill(x - 1, y - 1, x + width + 1, y + rows * LIST_ROW + 3, GOLD);
        graphics.fill(x, y, x + width, y + rows * LIST_ROW + 2, LIST);
        for (int row = 0; row < rows; row++) {
            // listScroll + row stays below the list size: listScroll never exceeds size - 7, and
            // rows is at most 7 and at most the size.
            int index = listScroll + row;
            MobAnimations.Animation entry = animations.get(index);
            int rowY = y + 1 + row * LIST_ROW;
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + LIST_ROW;
            if (hovered) {
                graphics.fill(x + 1, rowY, x + width - 1, rowY + LIST_ROW, LIST_HOVER);
            }
            int color = entry.id().equals(animation) ? PALE_GOLD : hovered ? 0xFFFFFFFF : TEXT;
            graphics.text(font, entry.name(), x + 6, rowY + 2, color);
        }
        // A list that fits shows no thumb.
        if (animations.size() > rows) {
            int track = rows * LIST_ROW;
            // Example: 20 animations in 7 rows give a 91 pixel track and a 91 * 7 / 20 = 31 pixel
            // thumb; at listScroll 13 the thumb sits at y + 1 + 60.
            int thumb = Math.max(8, track * rows / animations.size());
            int thumbY = y + 1 + (track - thumb) * listScroll / (animations.size() - rows);
            graphics.fill(x + width - 3, thumbY, x + width - 1, thumbY + thumb, PALE_GOLD);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The open list answers every click: a row chooses, anything else closes it.
        if (listOpen && animationButton != null) {
            // listBounds needs animationButton, checked just above.
            int[] list = listBounds();
            double x = event.x();
            double y = event.y();
            // The hit area starts one pixel below the list top, where rows are drawn; the row is
            // that offset divided by 13.
            if (x >= list[0] && x < list[0] + list[2] && y >= list[1] + 1 && y < list[1] + 1 + list[3] * LIST_ROW) {
                // chooseAnimation also closes the list.
                chooseAnimation(animations.get(listScroll + (int) ((y - list[1] - 1) / LIST_ROW)).id());
            } else {
                listOpen = false;
            }
            return true;
        }
        // The thumb drags: grabbed where pressed, or centred on the press where it missed.
        if (event.button() == 0 && overBar(event.x(), event.y())) {
            int ty = thumbY();
            int th = thumbHeight();
            // A press on the thumb keeps the grab point; a press elsewhere on the bar centres the
            // thumb on the cursor and jumps there.
            dragOffset = event.y() >= ty && event.y() < ty + th ? (int) event.y() - ty : th / 2;
            dragThumb(event.y());
            return true;
        }
        // A press outside the viewport must not reach scrolled rows that poke past it, so they
        // are hidden while it is dispatched.
        if (!scrolled.isEmpty() && !inView(event.y())) {
            // Only the rows shown now are hidden and later restored, so rows that applyScroll hid
            // stay hidden.
            List<AbstractWidget> shown = scrolled.keySet().stream().filter(widget -> widget.visible).toList();
            shown.forEach(widget -> widget.visible = false);
            boolean handled = super.mouseClicked(event, doubleClick);
            shown.forEach(widget -> widget.visible = true);
            return handled;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // dragOffset of 0 or more means a thumb drag began in mouseClicked; every drag event then
        // moves the bar.
        if (dragOffset >= 0) {
            dragThumb(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (dragOffset >= 0 && event.button() == 0) {
            // Only the left button ends a thumb drag.
            dragOffset = -1;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The open list scrolls with the wheel instead of the panel.
        if (listOpen && animations.size() > LIST_ROWS) {
            // One row per wheel event, back for positive scrollY. With 7 or fewer animations the
            // list does not take the wheel, and the panel check below refuses while the list is
            // open, so the event goes to the base screen.
            listScroll = Mth.clamp(listScroll - (int) Math.signum(scrollY), 0, animations.size() - LIST_ROWS);
            return true;
        }
        // The panel's content scrolls when the cursor is over it and there is anything to scroll.
        if (!listOpen && maxScroll > 0 && scrollY != 0
                && mouseX >= left && mouseX < left + panelWidth()
                && mouseY >= top && mouseY < top + panelHeight()) {
            // Wheel up, positive scrollY, lowers scroll by 14 and shows earlier rows; applyScroll
            // clamps the result.
            scroll -= (int) Math.signum(scrollY) * SCROLL_STEP;
            applyScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape closes the open list before the screen.
        if (listOpen && event.key() == 256) {
            listOpen = false;
            return true;
        }
        return super.keyPressed(event);
    }

    private void reset() {
        // Each group resets only when its config switch shows it, so a hidden setting keeps its
        // value.
        if (TrophyPedestalsConfig.displaySettings(trophy)) {
            scale = 1F;
            lift = 0F;
            yaw = 0F;
            pitch = 0F;
            roll = 0F;
            crownScale = 1F;
            crownX = 0F;
            crownY = 0F;
            // Crown sliders sync inside the display group; the other sliders sync after every
            // group has reset, each guarded because the open tab may not have built it.
            crownSliders.forEach(ValueSlider::sync);
        }
        if (TrophyPedestalsConfig.textModeSettings(trophy)) {
            textMode = PedestalBlockEntity.TextMode.LOOKING;
        }
        if (TrophyPedestalsConfig.textSettings(trophy)) {
            textLift = 0F;
            textScale = 1F;
        }
        if (TrophyPedestalsConfig.poseSettings(trophy)) {
            animates = true;
            statue = false;
            statuePose = PedestalBlockEntity.StatuePose.STANDING;
            // The label refreshes only when the pose tab's animation button exists.
            animation = PedestalBlockEntity.IDLE;
            if (animationButton != null) {
                animationButton.setMessage(animationLabel());
            }
        }
        boolean wasPlayer = playerModel;
        if (mannequin) {
            playerModel = false;
            // A cased mannequin keeps its stand pose on reset.
            if (!cased) {
                for (int i = 0; i < standPose.length; i++) {
                    standPose[i] = PedestalBlockEntity.DEFAULT_STAND_POSE.get(i);
                }
            }
            boneSliders.forEach(AngleSlider::sync);
        }
        // Behaviour settings reset unconditionally.
        spins = true;
        effects = true;
        sounds = true;
        redstone = PedestalBlockEntity.RedstoneMode.IGNORE;
        crown = true;
        light = true;
        if (textSlider != null) {
            textSlider.sync();
        }
        if (textSizeSlider != null) {
            textSizeSlider.sync();
        }
        rotationSliders.forEach(AngleSlider::sync);
        if (sizeSlider != null) {
            sizeSlider.sync();
        }
        if (heightSlider != null) {
            heightSlider.sync();
        }
        preview();
        // Back on the armour stand, the stand pose tab returns.
        if (wasPlayer) {
            rebuildWidgets();
        }
    }

    /**
     * Applies the choices locally at once, so the new pose shows without a round trip.
     */
    private void preview() {
        // For a whole pedestal the block entity is fetched again each time, so if none is at pos
        // any more the preview is skipped.
        PedestalBlockEntity pedestal = standIn != null ? standIn
                : minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(pos) instanceof PedestalBlockEntity placed ? placed : null;
        if (pedestal != null) {
            pedestal.setTextMode(textMode);
            pedestal.setScale(scale);
            pedestal.setHeight(lift);
            pedestal.setSpins(spins);
            pedestal.setTextHeight(textLift);
            pedestal.setTextScale(textScale);
            pedestal.setCrown(crown);
            pedestal.setCrownPlacement(crownScale, crownX, crownY);
            pedestal.setLight(light);
            pedestal.setRotation(yaw, pitch, roll);
            pedestal.setEffects(effects);
            pedestal.setRedstone(redstone);
            pedestal.setSounds(sounds);
            pedestal.setAnimates(animates);
            pedestal.setStatue(statue);
            pedestal.setStatuePose(statuePose);
            pedestal.setAnimation(animation);
            if (mannequin) {
                // Only mannequins get the look; standPose() builds a fresh list on every call.
                pedestal.setMannequinLook(playerModel, standPose());
            }
        }
    }

    /**
     * Boxes the array into a new list; callers compare it with equals or send it, and changing the
     * list leaves the array alone.
     */
    private List<Float> standPose() {
        List<Float> pose = new ArrayList<>(standPose.length);
        for (float angle : standPose) {
            pose.add(angle);
        }
        return pose;
    }

    @Override
    public void removed() {
        // A cabinet slot sends only what it can edit, without scale, height, text placement, crown
        // placement or access.
        if (fixedSize()) {
            Network.sendToServer(new AdjustDisplayedTrophyPayload(pos, slot, textMode,
                    spins, yaw, pitch, roll, effects, redstone, sounds, animates, statue, statuePose,
                    animation, crown, light));
            return;
        }
        // Closing the screen is what commits the changes.
        if (mannequin) {
            // A mannequin sends its model and stand pose first, then the common pedestal payload.
            Network.sendToServer(new AdjustMannequinPayload(pos, playerModel, standPose()));
        }
        // access is sent even when accessible was false, then holding the value read from the
        // pedestal.
        Network.sendToServer(new AdjustPedestalPayload(pos, textMode,
                scale, lift, spins, textLift, yaw, pitch, roll, effects, redstone, sounds, animates,
                statue, statuePose, animation, textScale,
                crown, crownScale, crownX, crownY, light, access));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Stored for label(), which tabLabels calls later in this same method.
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PANEL, left, top, panelWidth(), panelHeight());
        // The gem strips are centred and FRAME tall, one on the panel's top edge and one on its
        // bottom edge.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, GEMS_TOP, left + (panelWidth() - GEMS_WIDTH) / 2, top, GEMS_WIDTH, FRAME);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, GEMS, left + (panelWidth() - GEMS_WIDTH) / 2, top + panelHeight() - FRAME, GEMS_WIDTH, FRAME);
        graphics.item(icon, left + MARGIN + 2, top + MARGIN);
        int headerX = left + MARGIN + 24;
        // Title and owner are cut with an ellipsis at headerRight, left of the access button when
        // there is one.
        graphics.text(font, fit(title, headerRight - headerX), headerX, top + MARGIN, GOLD);
        graphics.text(font, fit(owner, headerRight - headerX), headerX, top + 23, LABEL);
        // Two one-pixel lines, dark over lit, make the groove under the header at top + 36.
        graphics.fill(left + MARGIN, top + 36, left + panelWidth() - MARGIN, top + 37, GROOVE_DARK);
        graphics.fill(left + MARGIN, top + 37, left + panelWidth() - MARGIN, top + 38, GROOVE_LIT);
        if (!tabbed) {
            // Compact labels sit on fixed rows with no value text; label() does not shift them
            // because the panel is not tabbed.
            if (TrophyPedestalsConfig.textModeSettings(trophy)) {
                label(graphics, "trophypedestals.pedestal.screen.text", left + MARGIN, ROW_1, null, 0);
            }
            label(graphics, "trophypedestals.pedestal.screen.redstone", left + MARGIN, COMPACT_ROW_2, null, 0);
            label(graphics, "trophypedestals.pedestal.screen.sounds", left + MARGIN, COMPACT_ROW_3, null, 0);
            label(graphics, "trophypedestals.pedestal.screen.light", left + MARGIN, COMPACT_ROW_4, null, 0);
            return;
        }
        int column = TABBED_WIDTH - 2 * MARGIN;
        int x = left + MARGIN;
        // Right edge for value text: 224 - 6 - 16 - 4 = 198, the slider width, so values end flush
        // with the sliders.
        int valueRight = column - BAR_GAP - RESET - FRAME;
        graphics.fill(x, top + TAB_ROW + 22, x + column, top + TAB_ROW + 23, GROOVE_DARK);
        graphics.fill(x, top + TAB_ROW + 23, x + column, top + TAB_ROW + 24, GROOVE_LIT);
        // The tab's value labels ride the rows they name, so scrolling clips them with the
        // widgets instead of leaving the readouts behind.
        graphics.enableScissor(left, top + VIEW_TOP, left + panelWidth(), top + viewBottom());
        tabLabels(graphics, x, valueRight);
        graphics.disableScissor();
    }

    /** Each tab's value labels, drawn where the scroll put their rows. */
    private void tabLabels(GuiGraphicsExtractor graphics, int x, int valueRight) {
        switch (tab()) {
            case DISPLAY -> {
                // These branches mirror the init methods' conditions, so each label lands on the
                // section whose widgets it names.
                if (fixedSize()) {
                    rotationLabel(graphics, x, valueRight, section(0, false));
                    return;
                }
                label(graphics, "trophypedestals.pedestal.screen.size", x, section(0, false),
                        Component.literal(size(scale)), valueRight);
                label(graphics, "trophypedestals.pedestal.screen.height", x, section(1, true),
                        Component.translatable("trophypedestals.pedestal.screen.height_value", height(lift)), valueRight);
                rotationLabel(graphics, x, valueRight, section(2, true));
                if (crowned) {
                    label(graphics, "trophypedestals.pedestal.screen.crown", x, section(3, true),
                            Component.translatable("trophypedestals.pedestal.screen.crown_value",
                                    size(crownScale), height(crownX), height(crownY)), valueRight);
                }
            }
            case TEXT -> {
                label(graphics, "trophypedestals.pedestal.screen.text", x, section(0, false), null, 0);
                if (fixedSize() || !TrophyPedestalsConfig.textSettings(trophy)) {
                    return;
                }
                label(graphics, "trophypedestals.pedestal.screen.text_height", x, section(1, false),
                        Component.translatable("trophypedestals.pedestal.screen.height_value", height(textLift)), valueRight);
                label(graphics, "trophypedestals.pedestal.screen.text_size", x, section(2, false),
                        Component.literal(size(textScale)), valueRight);
            }
            case POSE -> {
                if (mob) {
                    label(graphics, "trophypedestals.pedestal.screen.pose", x, section(0, false), null, 0);
                }
                if (statueable) {
                    label(graphics, "trophypedestals.pedestal.screen.display", x, section(0, false), null, 0);
                }
                if (!animations.isEmpty()) {
                    label(graphics, "trophypedestals.pedestal.screen.animation", x, section(1, false), null, 0);
                }
            }
            case MODEL -> label(graphics, "trophypedestals.pedestal.screen.model", x, section(0, false), null, 0);
            case STAND_POSE -> {
                label(graphics, "trophypedestals.pedestal.screen.stand_presets", x, section(0, false), null, 0);
                // The saved poses label uses section 7, as initStandPose does.
                label(graphics, "trophypedestals.pedestal.screen.saved_poses", x, section(SAVED_SECTION, true), null, 0);
                for (int part = 0; part < PedestalBlockEntity.STAND_PARTS.size(); part++) {
                    // Shows each part's three angles rounded to whole degrees.
                    label(graphics, "trophypedestals.pedestal.screen.stand_pose." + PedestalBlockEntity.STAND_PARTS.get(part),
                            x, section(part + 1, true),
                            Component.translatable("trophypedestals.pedestal.screen.rotation_value",
                                    Math.round(standPose[part * 3]), Math.round(standPose[part * 3 + 1]),
                                    Math.round(standPose[part * 3 + 2])), valueRight);
                }
            }
            case BEHAVIOR -> {
                label(graphics, "trophypedestals.pedestal.screen.toggles", x, section(0, false), null, 0);
                label(graphics, "trophypedestals.pedestal.screen.light", x, section(1, false), null, 0);
                label(graphics, "trophypedestals.pedestal.screen.redstone", x, section(2, false), null, 0);
            }
        }
    }

    /** The rotation row: its label with the three angles. */
    private void rotationLabel(GuiGraphicsExtractor graphics, int x, int valueRight, int row) {
        label(graphics, "trophypedestals.pedestal.screen.rotation", x, row,
                Component.translatable("trophypedestals.pedestal.screen.rotation_value", Math.round(yaw),
                        Math.round(pitch), Math.round(roll)), valueRight);
    }

    /**
     * The text, cut with an ellipsis to fit the room.
     */
    private FormattedCharSequence fit(Component text, int room) {
        // A text too wide for the room is cut to the room minus the ellipsis width, then the
        // ellipsis is appended; a negative remainder cuts to nothing and leaves just the ellipsis.
        if (font.width(text) <= room) {
            return text.getVisualOrderText();
        }
        FormattedText cut = font.substrByWidth(text, Math.max(0, room - font.width(CommonComponents.ELLIPSIS)));
        return Language.getInstance().getVisualOrder(
                FormattedText.composite(cut, CommonComponents.ELLIPSIS));
    }

    /**
     * A bold row label with an info icon after it whose tooltip explains the row. {@code value},
     * when given, is drawn right-aligned to {@code valueRight}.
     */
    private void label(GuiGraphicsExtractor graphics, String key, int x, int row, @Nullable Component value, int valueRight) {
        Component text = Component.translatable(key).withStyle(ChatFormatting.BOLD);
        if (tabbed) {
            // Tabbed rows move with the scroll, matching applyScroll's shift of the widgets;
            // compact rows never move.
            row -= scroll;
        }
        graphics.text(font, text, x, top + row, LABEL);
        int iconX = x + font.width(text) + 3;
        // The info icon sits 3 pixels after the bold text and 1 pixel above the text row.
        int iconY = top + row - 1;
        // A row scrolled out of the viewport must not show its tooltip.
        boolean hovered = (!tabbed || inView(mouseY)) && mouseX >= iconX && mouseX < iconX + INFO_SIZE && mouseY >= iconY && mouseY < iconY + INFO_SIZE;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, hovered ? INFO_HOVER : INFO, iconX, iconY, INFO_SIZE, INFO_SIZE);
        if (hovered) {
            // The tooltip wraps at 180 pixels and comes from the same key with .tooltip appended.
            graphics.setTooltipForNextFrame(font.split(Component.translatable(key + ".tooltip"), TOOLTIP_WIDTH), mouseX, mouseY);
        }
        if (value != null) {
            // Right-aligned: it starts at valueRight minus its own width, counted from x.
            graphics.text(font, value, x + valueRight - font.width(value), top + row, PALE_GOLD);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running behind the screen, so the live
        // preview keeps animating.
        return false;
    }

    private static String size(float scale) {
        // Two decimals, then trailing zeros and a trailing dot are removed: 1.50 becomes 1.5× and
        // 2.00 becomes 2×. The format always has a dot, so zeros before it are never stripped.
        String text = String.format(Locale.ROOT, "%.2f", scale).replaceAll("0+$", "").replaceAll("\\.$", "");
        return text + "\u00D7";
    }

    private static String height(float lift) {
        String text = String.format(Locale.ROOT, "%.2f", Math.abs(lift)).replaceAll("0+$", "").replaceAll("\\.$", "");
        // The sign comes from lift and the digits from its magnitude: -0.25 gives -0.25, 1.5 gives
        // +1.5 and 0 gives 0.
        return (lift > 0F ? "+" : lift < 0F ? "-" : "") + text;
    }

    /**
     * The size at a slider fraction on a log scale from 0.5x to 20x, snapped to finer steps at
     * smaller sizes.
     */
    private static float sizeAt(double value) {
        double min = PedestalBlockEntity.MIN_SCALE;
        double max = PedestalBlockEntity.MAX_SCALE;
        // Example: value 0.5 gives 0.5 * sqrt(40), about 3.16, which the 0.1 step snaps to 3.2;
        // value 0 gives 0.5 and value 1 gives 20.
        float raw = (float) (min * Math.pow(max / min, value));
        float step = raw < 2F ? 0.05F : raw < 5F ? 0.1F : raw < 10F ? 0.25F : 0.5F;
        return Mth.clamp(Math.round(raw / step) * step, PedestalBlockEntity.MIN_SCALE, PedestalBlockEntity.MAX_SCALE);
    }

    /** The slider fraction a size sits at, the inverse of {@link #sizeAt} up to the snapping. */
    private static double valueOf(float scale) {
        double min = PedestalBlockEntity.MIN_SCALE;
        double max = PedestalBlockEntity.MAX_SCALE;
        // Example: scale 1 gives ln 2 / ln 40, about 0.188.
        return Math.log(scale / min) / Math.log(max / min);
    }

    private static Component accessLabel(PedestalBlockEntity.Access access) {
        return Component.translatable("trophypedestals.pedestal.screen.access." + access.getSerializedName());
    }

    /**
     * Slider over any angle range, bound to a field through getter and setter; sync moves the
     * handle after the field changed elsewhere.
     */
    private final class AngleSlider extends GemSlider {
        private final float min;
        private final float max;
        private final float step;
        private final Supplier<Float> getter;
        private final Consumer<Float> setter;
        private final String narration;

        AngleSlider(int x, int y, int width, float min, float max,
                    Supplier<Float> getter, Consumer<Float> setter, String narration) {
            this(x, y, width, min, max, 15F, getter, setter, narration);
        }

        AngleSlider(int x, int y, int width, float min, float max, float step,
                    Supplier<Float> getter, Consumer<Float> setter, String narration) {
            // The fraction is the value's place in the range: yaw 90 on 0 to 360 gives 0.25.
            super(x, y, width, (getter.get() - min) / (max - min));
            this.min = min;
            this.max = max;
            this.step = step;
            this.getter = getter;
            this.setter = setter;
            this.narration = narration;
            updateMessage();
        }

        void sync() {
            value = (getter.get() - min) / (max - min);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // The message carries the rounded angle for narration; GemSlider draws no text, and
            // the visible readout comes from label().
            setMessage(Component.translatable(narration, Math.round(getter.get())));
        }

        @Override
        protected void applyValue() {
            // Example: a yaw slider at 0.1 gives 36, which 15 degree steps round to 30; the clamp
            // keeps the snapped value inside the range.
            float raw = Mth.lerp((float) value, min, max);
            setter.accept(Mth.clamp(Math.round(raw / step) * step, min, max));
            preview();
        }
    }

    /**
     * Segment button used for tabs, options and plain actions; selected picks the highlighted
     * sprite, and action is not final so init can attach it after construction.
     */
    private final class Choice extends AbstractButton {
        private final BooleanSupplier selected;
        private Runnable action;

        Choice(int x, int y, int width, int height, Component label, BooleanSupplier selected, Runnable action) {
            super(x, y, width, height, label);
            this.selected = selected;
            this.action = action;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            action.run();
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            boolean chosen = selected.getAsBoolean();
            // Selected wins over hovered, so a chosen segment looks the same under the cursor.
            Identifier sprite = chosen ? SEGMENT_SELECTED : isHoveredOrFocused() ? SEGMENT_HOVER : SEGMENT;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, getX(), getY(), width, height);
            int color = chosen ? PALE_GOLD : isHoveredOrFocused() ? 0xFFFFFFFF : TEXT;
            // The text is centred across the width and placed (height - 8) / 2 below the top, 5
            // pixels for an 18 tall button.
            graphics.text(font, getMessage(), getX() + (width - font.width(getMessage())) / 2, getY() + (height - 8) / 2, color);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /**
     * A 13 pixel tall slider drawn from sprites with no text; subclasses map the 0 to 1 value to
     * their field and back.
     */
    private abstract static class GemSlider extends AbstractSliderButton {
        GemSlider(int x, int y, int width, double value) {
            super(x, y, width, 13, Component.empty(), value);
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            int trackY = getY() + (height - 6) / 2;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TRACK, getX(), trackY, width, 6);
            // The 9 wide handle travels width - 9: at value 0.5 on a 198 wide slider it sits 95
            // in, and the fill runs 100 pixels to its middle.
            int knob = getX() + (int) Math.round(value * (width - 9));
            // Filled up to the handle's middle.
            int filled = value >= 1D ? width : knob + 5 - getX();
            // A fill under 4 pixels is skipped.
            if (filled >= 4) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TRACK_FILL, getX(), trackY, filled, 6);
            }
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, isHoveredOrFocused() ? HANDLE_HOVER : HANDLE, knob, getY(), 9, 13);
        }
    }

    private final class HeightSlider extends GemSlider {
        HeightSlider(int x, int y, int width) {
            // The range -0.5 to 10 maps to 0 to 1: lift 0 gives 0.5 / 10.5, about 0.048.
            super(x, y, width, (lift + 0.5F) / 10.5F);
            updateMessage();
        }

        void sync() {
            value = (lift + 0.5F) / 10.5F;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("trophypedestals.pedestal.screen.height_narration", height(lift)));
        }

        @Override
        protected void applyValue() {
            float raw = Mth.lerp((float) value, PedestalBlockEntity.MIN_HEIGHT, PedestalBlockEntity.MAX_HEIGHT);
            // Snapped to twentieths: value 0.5 gives 4.75, which stays 4.75.
            lift = Math.round(raw * 20F) / 20F;
            preview();
        }
    }

    private final class TextHeightSlider extends GemSlider {
        TextHeightSlider(int x, int y, int width) {
            // The range -8 to 8 maps to 0 to 1, so textLift 0 sits at the middle, 0.5.
            super(x, y, width, (textLift + 8F) / 16F);
            updateMessage();
        }

        void sync() {
            value = (textLift + 8F) / 16F;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("trophypedestals.pedestal.screen.text_height_narration", height(textLift)));
        }

        @Override
        protected void applyValue() {
            float raw = Mth.lerp((float) value, PedestalBlockEntity.MIN_TEXT_HEIGHT, PedestalBlockEntity.MAX_TEXT_HEIGHT);
            // Snapped to twentieths, like the pedestal height.
            textLift = Math.round(raw * 20F) / 20F;
            preview();
        }
    }

    private final class TextSizeSlider extends GemSlider {
        TextSizeSlider(int x, int y, int width) {
            // The range 0.5 to 3 maps to 0 to 1: textScale 1 gives 0.2.
            super(x, y, width, (textScale - 0.5F) / 2.5F);
            updateMessage();
        }

        void sync() {
            value = (textScale - 0.5F) / 2.5F;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("trophypedestals.pedestal.screen.text_size_narration", size(textScale)));
        }

        @Override
        protected void applyValue() {
            float raw = Mth.lerp((float) value, PedestalBlockEntity.MIN_TEXT_SCALE, PedestalBlockEntity.MAX_TEXT_SCALE);
            textScale = Math.round(raw * 20F) / 20F;
            preview();
        }
    }

    /**
     * Linear slider for the crown values; isSize picks the × format over the signed one for the
     * narration.
     */
    private final class ValueSlider extends GemSlider {
        private final float min;
        private final float max;
        private final Supplier<Float> getter;
        private final Consumer<Float> setter;
        private final String narration;
        private final boolean isSize;

        ValueSlider(int x, int y, int width, float min, float max,
                    Supplier<Float> getter, Consumer<Float> setter, String narration, boolean isSize) {
            super(x, y, width, (getter.get() - min) / (max - min));
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            this.narration = narration;
            this.isSize = isSize;
            updateMessage();
        }

        void sync() {
            value = (getter.get() - min) / (max - min);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            float now = getter.get();
            setMessage(Component.translatable(narration, isSize ? size(now) : height(now)));
        }

        @Override
        protected void applyValue() {
            // Snapped to 0.05: crown size at fraction 0.3 gives 0.5 + 0.3 * 1.5 = 0.95.
            setter.accept(Math.round(Mth.lerp((float) value, min, max) * 20F) / 20F);
            preview();
        }
    }

    /**
     * Square 16 pixel button with the reset icon, placed beside a slider row to restore that row's
     * defaults.
     */
    private final class ResetButton extends AbstractButton {
        private final Runnable action;

        ResetButton(int x, int y, Runnable action) {
            super(x, y, RESET, RESET, Component.translatable("trophypedestals.pedestal.screen.reset_value"));
            this.action = action;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            action.run();
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, isHoveredOrFocused() ? SEGMENT_HOVER : SEGMENT, getX(), getY(), width, height);
            // A 10 pixel icon, inset 3 on each side of the 16 pixel square.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, RESET_ICON, getX() + 3, getY() + 3, 10, 10);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /**
     * Log-scale size slider: valueOf places the handle and sizeAt reads it back, snapped.
     */
    private final class SizeSlider extends GemSlider {
        SizeSlider(int x, int y, int width) {
            super(x, y, width, valueOf(scale));
            updateMessage();
        }

        void sync() {
            value = valueOf(scale);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("trophypedestals.pedestal.screen.size_narration", size(scale)));
        }

        @Override
        protected void applyValue() {
            // Through sizeAt, scale moves in 0.05 steps below 2, then 0.1, 0.25, and 0.5 from 10
            // up.
            scale = sizeAt(value);
            preview();
        }
    }
}

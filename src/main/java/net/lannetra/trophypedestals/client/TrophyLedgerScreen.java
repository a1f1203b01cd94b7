/*
 * Shows a scrollable grid of every collectable mob type, shading the ones not yet collected and
 * marking gilded ones, and optionally lets the player buy a collected trophy back. The constructor
 * snapshots the collected and gilded id lists and builds index-aligned lists of types and icons
 * once. init recomputes the panel position and scroll range whenever the screen is laid out.
 * Drawing and input then share that layout through scroll, maxScroll, the pick state and
 * dragOffset. A buy-back needs two clicks on the same cell and version: the first sets picked and
 * pickedGilded, the second sends BuyBackTrophyPayload and clears the pick.
 */
package net.lannetra.trophypedestals.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.feat.TrophyLedger;
import net.lannetra.trophypedestals.network.BuyBackTrophyPayload;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;

/**
 * The trophy ledger: a scrollable grid of every collectable mob, marking which have been
 * collected or gilded, with an optional buy-back of collected trophies.
 */
public final class TrophyLedgerScreen extends Screen {
    private static final Identifier PANEL = TrophyPedestalsMod.id("pedestal/panel");
    private static final int WIDTH = 248;
    private static final int MAX_HEIGHT = 236;
    private static final int MARGIN = 12;
    private static final int CELL = 22;
    private static final int COLUMNS = 9;
    private static final int GRID_TOP = 44;
    private static final int EDGE = 4;
    private static final int GOLD = 0xFFF2C94C;
    private static final int LABEL = 0xFF9DA2A7;
    private static final int GROOVE_DARK = 0xFF07090E;
    private static final int GROOVE_LIT = 0xFF343B4E;
    private static final int SLOT = 0xFF0E121A;
    private static final int SLOT_HOVER = 0xFF252C3C;
    private static final int SHADOW = 0xE0101418;
    private static final int BAR_WIDTH = 4;
    private static final int BAR_INSET = 7;
    private static final int MIN_THUMB = 14;
    private static final int PALE_GOLD = 0xFFFFE08A;
    private static final int GOLD_SHADE = 0xFFB8872B;
    private static final int GOLD_DEEP = 0xFF9A6A1A;
    private static final int GOLD_FRAME = 0xFFE0AC3C;
    private static final int GOLD_TOP = 0xFFFFF0A8;
    private static final int GOLD_LIT = 0xFFFFC24A;

    /**
     * mobs and icons are parallel lists: index i in both, and in picked, refers to the same type.
     */
    private final List<EntityType<?>> mobs = new ArrayList<>();
    private final List<ItemStack> icons = new ArrayList<>();
    private final Set<Identifier> collected;
    private final Set<Identifier> gilded;
    /**
     * Layout values filled in by init; scroll is in pixels, between 0 and maxScroll.
     */
    private int left, top, panelHeight, scroll, maxScroll;
    /**
     * Index of the cell awaiting a confirming click, or −1 when none. pickedGilded records which
     * version was picked.
     */
    private int picked = -1;
    private boolean pickedGilded;
    /** >= 0 while a grab of the scroll bar's thumb is live; the pointer's offset into it. */
    private int dragOffset = -1;

    private TrophyLedgerScreen(List<Identifier> collected, List<Identifier> gilded) {
        super(Component.translatable("item.trophypedestals.trophy_ledger"));
        // Snapshots taken so later changes to the caller's lists don't reach the screen.
        // Set.copyOf collapses duplicates and throws on a null element.
        this.collected = Set.copyOf(collected);
        this.gilded = Set.copyOf(gilded);
        Minecraft minecraft = Minecraft.getInstance();
        // Without a loaded level the default feature flags decide which types are listed.
        for (EntityType<?> type : MobTrophies.collectable(minecraft.level != null
                ? minecraft.level.enabledFeatures()
                : FeatureFlags.DEFAULT_FLAGS)) {
            mobs.add(type);
            // Each type's icon is built once here from a minimal MobTrophyRecord, so drawing
            // reuses it every frame.
            icons.add(new MobTrophyRecord(BuiltInRegistries.ENTITY_TYPE.getKey(type), "", 0, PedestalRarities.NONE).icon());
        }
    }

    public static void open(List<Identifier> collected, List<Identifier> gilded) {
        // Replaces whatever screen is open; Minecraft then runs init to lay it out.
        Minecraft.getInstance().gui.setScreen(new TrophyLedgerScreen(collected, gilded));
    }

    @Override
    protected void init() {
        // Leaves 4 px above and below on short windows. For example, height 200 gives 192, while
        // tall windows cap at 236.
        panelHeight = Math.min(MAX_HEIGHT, height - 8);
        // Centred, but never closer than EDGE to the left edge. For example, width 300 gives (300
        // − 248) / 2 = 26.
        left = Math.max(EDGE, (width - WIDTH) / 2);
        top = Math.max(EDGE, (height - panelHeight) / 2);
        // Ceiling division: 100 types in 9 columns gives 12 rows.
        int rows = (mobs.size() + COLUMNS - 1) / COLUMNS;
        // Scroll range is content height minus visible grid height. With panelHeight 236 the view
        // is 236 − 44 − 12 = 180 px, so 12 rows × 22 = 264 gives maxScroll 84. A grid that fits
        // gives 0.
        maxScroll = Math.max(0, rows * CELL - (panelHeight - GRID_TOP - MARGIN));
        // Re-clamped because a resize can shrink maxScroll below the current scroll.
        scroll = Mth.clamp(scroll, 0, maxScroll);
    }

    private int gridLeft() {
        // Centres the 198 px grid in the 248 px panel, 25 px from its left edge.
        return left + (WIDTH - COLUMNS * CELL) / 2;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PANEL, left, top, WIDTH, panelHeight);
        // Only listed types count, so a collected id that isn't collectable here is left out of
        // the tally.
        long count = mobs.stream().filter(type -> collected.contains(BuiltInRegistries.ENTITY_TYPE.getKey(type))).count();
        // Integer percentage truncated: 37 of 80 gives 3700 / 80 = 46. An empty list shows 0
        // instead of dividing by zero.
        int percent = mobs.isEmpty() ? 0 : (int) (count * 100 / mobs.size());
        graphics.text(font, title, left + MARGIN, top + 12, GOLD);
        graphics.text(font, Component.translatable("trophypedestals.ledger.count", count, mobs.size(), percent),
                left + MARGIN, top + 23, LABEL);
        // Two one-pixel rows, dark over lit, form the groove under the header.
        graphics.fill(left + MARGIN, top + 36, left + WIDTH - MARGIN, top + 37, GROOVE_DARK);
        graphics.fill(left + MARGIN, top + 37, left + WIDTH - MARGIN, top + 38, GROOVE_LIT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int x0 = gridLeft(), y0 = top + GRID_TOP, bottom = top + panelHeight - MARGIN;
        // The scissor clips cells that are partly scrolled out of the view.
        graphics.enableScissor(left, y0, left + WIDTH, bottom);
        List<Component> hoveredLines = null;
        for (int i = 0; i < mobs.size(); i++) {
            int x = x0 + (i % COLUMNS) * CELL;
            int y = y0 + (i / COLUMNS) * CELL - scroll;
            // Cells wholly outside the view are skipped; partly visible ones still draw and get
            // clipped.
            if (y + CELL < y0 || y > bottom) continue;
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mobs.get(i));
            boolean has = collected.contains(id);
            // The hit box leaves out the 2 px gap between cells and also requires the pointer
            // inside the view, so a clipped-off cell never shows a hover or tooltip.
            boolean over = mouseX >= x && mouseX < x + CELL - 2 && mouseY >= y && mouseY < y + CELL - 2 && mouseY >= y0 && mouseY < bottom;
            graphics.fill(x, y, x + CELL - 2, y + CELL - 2, over ? SLOT_HOVER : SLOT);
            graphics.item(icons.get(i), x + 2, y + 2);
            // Uncollected cells get a dark wash over the 16 × 16 icon.
            if (!has) graphics.fill(x + 2, y + 2, x + 18, y + 18, SHADOW);
            // A gilded trophy's cell gets a gold corner notch.
            if (gilded.contains(id)) {
                graphics.fill(x + CELL - 6, y, x + CELL - 2, y + 1, GOLD);
                graphics.fill(x + CELL - 3, y, x + CELL - 2, y + 4, GOLD);
            }
            if (i == picked) {
                // The four fills draw a one-pixel gold frame just outside the picked cell's 20 ×
                // 20 slot.
                graphics.fill(x - 1, y - 1, x + CELL - 1, y, GOLD);
                graphics.fill(x - 1, y + CELL - 2, x + CELL - 1, y + CELL - 1, GOLD);
                graphics.fill(x - 1, y, x, y + CELL - 2, GOLD);
                graphics.fill(x + CELL - 2, y, x + CELL - 1, y + CELL - 2, GOLD);
            }
            if (over) {
                hoveredLines = new ArrayList<>();
                // Uncollected cells hide the mob's name behind the unknown label; collected gilded
                // ones wrap the name in the gilded text.
                hoveredLines.add(has
                        ? (gilded.contains(id)
                        ? Component.translatable("trophypedestals.pedestal.gilded", mobs.get(i).getDescription())
                        : mobs.get(i).getDescription())
                        : Component.translatable("trophypedestals.ledger.unknown"));
                if (has && buyBack()) buyBackLines(hoveredLines, i, gilded.contains(id));
            }
        }
        graphics.disableScissor();
        // The bar is drawn only when there is something to scroll.
        if (maxScroll > 0) scrollBar(graphics, mouseX, mouseY);
        if (hoveredLines != null)
            graphics.setTooltipForNextFrame(font, hoveredLines.stream().map(Component::getVisualOrderText).toList(), mouseX, mouseY);
    }

    private int viewTop() {
        return top + GRID_TOP;
    }

    private int viewBottom() {
        return top + panelHeight - MARGIN;
    }

    private int barX() {
        return left + WIDTH - BAR_INSET - BAR_WIDTH;
    }

    /** The thumb shrinks as the content grows, but never below {@link #MIN_THUMB}. */
    private int thumbHeight() {
        int track = viewBottom() - viewTop() - 2;
        // Thumb length is proportional to the visible share of the content. For example, track 178
        // and maxScroll 84 give 178 × 178 / 262 = 120 px; with maxScroll 0 it fills the track.
        return Math.max(MIN_THUMB, track * track / (track + maxScroll));
    }

    private int thumbY() {
        // The thumb travels over the track minus its own length. For example, (178 − 120) × 42 /
        // 84 = 29 px below the top at scroll 42. Math.max guards the division when maxScroll is 0.
        return viewTop() + 1 + (viewBottom() - viewTop() - 2 - thumbHeight()) * scroll / Math.max(1, maxScroll);
    }

    /** Hits on the bar, counting one pixel past its strip on each side. */
    private boolean overBar(double mouseX, double mouseY) {
        // Always false when nothing scrolls, so clicks then fall through to the grid.
        return maxScroll > 0
                && mouseX >= barX() - 1 && mouseX < barX() + BAR_WIDTH + 1
                && mouseY >= viewTop() && mouseY < viewBottom();
    }

    /** Track mapped back to scroll, the grabbed point following the pointer one-to-one. */
    private void dragThumb(double mouseY) {
        int travel = viewBottom() - viewTop() - 2 - thumbHeight();
        // The inverse of thumbY. For example, a thumb top 29 px into a 58 px travel gives 29 × 84
        // / 58 = 42. A thumb that fills the track pins scroll to 0.
        scroll = travel <= 0 ? 0 : Mth.clamp((int) Math.round(
                (mouseY - dragOffset - (viewTop() + 1)) * maxScroll / travel), 0, maxScroll);
    }

    /** Draws the scroll bar's groove and its gold thumb. */
    private void scrollBar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = barX(), y0 = viewTop(), y1 = viewBottom();
        // The layered fills leave the lit colour only on the right and bottom edges and the dark
        // colour on the top and left, with the slot colour inside.
        graphics.fill(x - 1, y0 - 1, x + BAR_WIDTH + 1, y1 + 1, GROOVE_LIT);
        graphics.fill(x - 1, y0 - 1, x + BAR_WIDTH, y1, GROOVE_DARK);
        graphics.fill(x, y0, x + BAR_WIDTH, y1, SLOT);
        int ty = thumbY(), th = thumbHeight();
        // The thumb stays lit for the whole drag, even after the pointer leaves it.
        boolean lit = dragOffset >= 0 || (mouseX >= x && mouseX < x + BAR_WIDTH && mouseY >= ty && mouseY < ty + th);
        // Like the groove, the three fills leave a deep edge on the right and bottom, a highlight
        // on the top and left, and a face in the middle.
        graphics.fill(x, ty, x + BAR_WIDTH, ty + th, GOLD_DEEP);
        graphics.fill(x, ty, x + BAR_WIDTH - 1, ty + th - 1, lit ? GOLD_TOP : PALE_GOLD);
        graphics.fill(x + 1, ty + 1, x + BAR_WIDTH - 1, ty + th - 1, lit ? GOLD_LIT : GOLD_FRAME);
        // Three grip lines across the thumb's middle.
        int mid = ty + th / 2;
        // Grip lines sit at mid − 2, mid and mid + 2.
        for (int line = -2; line <= 2; line += 2)
            graphics.fill(x + 1, mid + line, x + BAR_WIDTH - 1, mid + line + 1, GOLD_SHADE);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Only a drag that began on the bar moves the scroll; other drags go to the base screen.
        if (dragOffset >= 0) {
            dragThumb(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Only releasing the left button ends the grab, matching the button that started it.
        if (dragOffset >= 0 && event.button() == 0) {
            dragOffset = -1;
            return true;
        }
        return super.mouseReleased(event);
    }

    private static boolean buyBack() {
        // The config is read on every call, so changing it takes effect while the screen is open.
        return TrophyPedestalsConfig.LEDGER_BUY_BACK.get();
    }

    private void buyBackLines(List<Component> lines, int index, boolean hasGilded) {
        Minecraft minecraft = Minecraft.getInstance();
        // Creative players can always afford it; others need at least cost experience levels.
        boolean creative = minecraft.player != null && minecraft.player.isCreative();
        int levels = minecraft.player == null ? 0 : minecraft.player.experienceLevel;
        // Holding shift over a gilded cell prices the gilded version, mirroring mouseClicked's
        // choice so the tooltip matches what a click would do.
        boolean gild = hasGilded && minecraft.hasShiftDown();
        int cost = TrophyLedger.buyBackCost(gild);
        boolean afford = creative || levels >= cost;
        // Shows the confirm wording when this exact cell and version are already picked, otherwise
        // the first-click wording.
        lines.add(Component.translatable(
                index == picked && pickedGilded == gild
                        ? "trophypedestals.ledger.buy_back.confirm"
                        : "trophypedestals.ledger.buy_back.click",
                Component.translatable("trophypedestals.ledger.buy_back.cost", cost)
                        .withStyle(afford ? ChatFormatting.GREEN : ChatFormatting.RED)
        ).withStyle(ChatFormatting.GRAY));
        // The gilded cost hint shows whenever a gilded version is owned, whether or not shift is
        // held.
        if (hasGilded)
            lines.add(Component.translatable("trophypedestals.ledger.buy_back.gilded_hint",
                    TrophyLedger.buyBackCost(true)).withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The bar takes a left click before the grid does.
        if (event.button() == 0 && overBar(event.x(), event.y())) {
            int ty = thumbY(), th = thumbHeight();
            // Grabbing the thumb keeps the grab point; a click on the track centres the thumb on the pointer.
            dragOffset = event.y() >= ty && event.y() < ty + th ? (int) event.y() - ty : th / 2;
            // Applied at once, so a track click moves the thumb before any drag.
            dragThumb(event.y());
            return true;
        }
        if (event.button() == 0 && buyBack()) {
            int x0 = gridLeft(), y0 = top + GRID_TOP, bottom = top + panelHeight - MARGIN;
            double mouseX = event.x(), mouseY = event.y();
            if (mouseX >= x0 && mouseX < x0 + COLUMNS * CELL && mouseY >= y0 && mouseY < bottom) {
                int column = (int) ((mouseX - x0) / CELL);
                // Scroll is added back to find the content row. For example, mouseY = y0 + 10 at
                // scroll 42 gives 52 / 22 = row 2. Unlike hover, the gap pixels count toward a
                // cell here.
                int row = (int) ((mouseY - y0 + scroll) / CELL);
                int index = row * COLUMNS + column;
                // Needed for the empty tail of a partly filled last row, whose cells hold no type.
                if (index >= 0 && index < mobs.size()) {
                    Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mobs.get(index));
                    // Clicks on uncollected cells are consumed without changing the pick.
                    if (!collected.contains(id)) return true;
                    // Shift buys back the gilded version, if one was collected.
                    boolean gild = gilded.contains(id) && event.hasShiftDown();
                    // The first click picks a trophy; a second click on the same pick buys it back.
                    if (index == picked && pickedGilded == gild) {
                        Network.sendToServer(new BuyBackTrophyPayload(id, gild));
                        picked = -1;
                    } else {
                        // Clicking another cell, or the same cell with the other version, moves
                        // the pick without sending anything.
                        picked = index;
                        pickedGilded = gild;
                    }
                    // The click sound plays both for a pick and for a confirmed buy-back.
                    Minecraft.getInstance().getSoundManager()
                            .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
                    return true;
                }
            }
        }
        // Left clicks outside the grid, other buttons, and all clicks while buy-back is off fall
        // through to the base screen.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One wheel notch scrolls one 22 px row, and fractional notches truncate (0.5 gives 11
        // px). This applies wherever the pointer is.
        scroll = Mth.clamp(scroll - (int) (scrollY * CELL), 0, maxScroll);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the ledger is open.
        return false;
    }
}

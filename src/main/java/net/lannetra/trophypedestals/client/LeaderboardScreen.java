/*
 * Client screen for choosing the leaderboard shown by the pedestal at a given position. The
 * payload's board statuses become fixed rows. The search box refilters them into shown, and every
 * draw and click reads that list together with the scroll offset. Clicking a row sends the chosen
 * board id to the server and closes the screen.
 */
package net.lannetra.trophypedestals.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lannetra.coolcatcore.api.network.Network;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.network.OpenLeaderboardPayload;
import net.lannetra.trophypedestals.network.SetLeaderboardPayload;
import net.lannetra.trophypedestals.pedestal.Leaderboards;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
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

/**
 * The leaderboard picker: a panel with a filter box and the boards below. Filters by
 * either the title or the current leader.
 */
public final class LeaderboardScreen extends Screen {
    private static final Identifier PANEL = TrophyPedestalsMod.id("pedestal/panel");
    private static final int WIDTH = 260, MAX_HEIGHT = 236, MARGIN = 12, ROW = 20, LIST_TOP = 60, GAP = 8;

    private static final int GOLD = 0xFFF2C94C;
    private static final int LABEL = 0xFF9DA2A7;
    private static final int TEXT = 0xFFDCDCE0;
    private static final int VALUE = 0xFFFFE08A;
    private static final int GROOVE_DARK = 0xFF07090E;
    private static final int GROOVE_LIT = 0xFF343B4E;
    private static final int SLOT = 0xFF0E121A;
    private static final int SLOT_HOVER = 0xFF252C3C;

    /**
     * The title Component is built once here, so filtering and drawing do not rebuild it.
     */
    private record Row(Leaderboards.Board board, Component title, String leader, int value) {}

    private final BlockPos pos;
    /**
     * The serialized name of the board that is active now, which is drawn in gold.
     */
    private final String current;
    private final List<Row> rows = new ArrayList<>();
    /**
     * Always a subset of rows, kept in order, and rebuilt by filter.
     */
    private final List<Row> shown = new ArrayList<>();

    private EditBox search;
    /**
     * scroll is a pixel offset into the list, kept between 0 and maxScroll.
     */
    private int left, top, panelHeight, scroll, maxScroll;

    private LeaderboardScreen(OpenLeaderboardPayload payload) {
        super(Component.translatable("trophypedestals.leaderboard.picker"));
        this.pos = payload.pos();
        this.current = payload.current();
        for (var status : payload.boards()) {
            var board = new Leaderboards.Board(status.board());
            rows.add(new Row(board, board.title(), status.leader(), status.value()));
        }
    }

    public static void open(OpenLeaderboardPayload payload) {
        Minecraft.getInstance().gui.setScreen(new LeaderboardScreen(payload));
    }

    @Override
    protected void init() {
        // The panel fills the screen minus 8 pixels, up to 236; for example, a height of 200 gives
        // 192.
        panelHeight = Math.min(MAX_HEIGHT, height - 8);
        left = Math.max(4, (width - WIDTH) / 2);
        top = Math.max(4, (height - panelHeight) / 2);

        // init runs again after a resize, so the old text is read before the box is replaced and
        // the filter survives.
        var query = search == null ? "" : search.getValue();
        search = addRenderableWidget(new EditBox(font, left + MARGIN, top + 34, WIDTH - MARGIN * 2, 16, Component.translatable("trophypedestals.leaderboard.search")));
        search.setHint(Component.translatable("trophypedestals.leaderboard.search").withColor(LABEL));
        search.setValue(query);
        search.setResponder(text -> filter());
        setInitialFocus(search);

        // Runs again here because the list height depends on panelHeight, which was just
        // recomputed.
        filter();
    }

    private void filter() {
        // Lowercasing both sides under Locale.ROOT makes the match case-insensitive in every
        // locale.
        var query = search.getValue().trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (var row : rows) {
            if (query.isEmpty() || row.title().getString().toLowerCase(Locale.ROOT).contains(query) || row.leader().toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(row);
            }
        }
        // For example, panelHeight 236 gives a list height of 164, and 10 rows of 20 give
        // maxScroll 36.
        maxScroll = Math.max(0, shown.size() * ROW - listHeight());
        // Clamping here stops a narrower filter from leaving the view scrolled past the end.
        scroll = Mth.clamp(scroll, 0, maxScroll);
    }

    /**
     * The list runs from LIST_TOP to MARGIN above the panel bottom.
     */
    private int listHeight() {
        return panelHeight - LIST_TOP - MARGIN;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);

        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PANEL, left, top, WIDTH, panelHeight);
        graphics.text(font, title, left + MARGIN, top + 12, GOLD);
        graphics.text(font, Component.translatable("trophypedestals.leaderboard.count", shown.size(), rows.size()), left + MARGIN, top + 22, LABEL);

        // Etched groove under the filter box.
        graphics.fill(left + MARGIN, top + LIST_TOP - 5, left + WIDTH - MARGIN, top + LIST_TOP - 4, GROOVE_DARK);
        graphics.fill(left + MARGIN, top + LIST_TOP - 4, left + WIDTH - MARGIN, top + LIST_TOP - 3, GROOVE_LIT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        var listLeft = left + MARGIN;
        var listRight = left + WIDTH - MARGIN;
        var listTop = top + LIST_TOP;
        var bottom = listTop + listHeight();

        graphics.enableScissor(left, listTop, left + WIDTH, bottom);
        for (int i = 0; i < shown.size(); i++) {
            // Rows are laid out every ROW pixels and moved up by scroll.
            int rowTop = listTop + i * ROW - scroll;
            // Skips rows that lie completely outside the clipped area; rows that are partly
            // visible are drawn and the scissor clips them.
            if (rowTop + ROW < listTop || rowTop > bottom) {
                continue;
            }
            var row = shown.get(i);
            // Checking listTop and bottom too stops a clipped row from showing as hovered outside
            // the visible list.
            var hovered = mouseX >= listLeft && mouseX < listRight && mouseY >= rowTop && mouseY < rowTop + ROW - 2 && mouseY >= listTop && mouseY < bottom;
            // The fill is ROW-2 pixels tall, which leaves a 2-pixel gap between rows.
            graphics.fill(listLeft, rowTop, listRight, rowTop + ROW - 2, hovered ? SLOT_HOVER : SLOT);

            var selected = row.board().getSerializedName().equals(current);
            var leader = row.leader().isEmpty()
                    ? Component.translatable("trophypedestals.leaderboard.no_leader")
                    : Component.translatable("trophypedestals.info.leader", row.leader(), row.board().format(row.value()));

            // The leader text is right-aligned first, so the title gets whatever width is left.
            var leaderX = listRight - 4 - font.width(leader);
            // The title gets the space from its 4-pixel inset up to GAP pixels before the leader
            // text.
            var room = leaderX - GAP - (listLeft + 4);
            var cut = font.width(row.title()) > room;
            graphics.text(font, cut ? fit(row.title(), room) : row.title().getVisualOrderText(), listLeft + 4, rowTop + 5, selected ? GOLD : TEXT);
            // The full title is shown as a tooltip only when the row is cut and hovered.
            if (cut && hovered) {
                graphics.setTooltipForNextFrame(font, row.title(), mouseX, mouseY);
            }
            graphics.text(font, leader, leaderX, rowTop + 5, row.leader().isEmpty() ? LABEL : VALUE);
        }
        graphics.disableScissor();

        if (shown.isEmpty()) {
            graphics.centeredText(font, Component.translatable("trophypedestals.leaderboard.none_found"), left + WIDTH / 2, listTop + 8, LABEL);
        }
    }

    /** A title cut to {@code width} with the language's ellipsis, ready for the text pass. */
    private FormattedCharSequence fit(Component text, int width) {
        // The ellipsis width is reserved first and clamped at zero, so the cut title plus the
        // ellipsis fits inside width.
        var cut = font.substrByWidth(text, Math.max(0, width - font.width(CommonComponents.ELLIPSIS)));
        return Language.getInstance().getVisualOrder(FormattedText.composite(cut, CommonComponents.ELLIPSIS));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        var listLeft = left + MARGIN;
        var listRight = left + WIDTH - MARGIN;
        var listTop = top + LIST_TOP;
        var bottom = listTop + listHeight();
        double mouseX = event.x(), mouseY = event.y();
        if (mouseX >= listLeft && mouseX < listRight && mouseY >= listTop && mouseY < bottom) {
            // The index is taken from the scrolled offset, and clicks on the 2-pixel gap also
            // count. For example, 45 pixels below listTop with scroll 20 gives 65 / 20 = 3.
            int index = (int) ((mouseY - listTop + scroll) / ROW);
            if (index >= 0 && index < shown.size()) {
                // The payload sends the board id, not the serialized name used above to mark the
                // selection.
                Network.sendToServer(new SetLeaderboardPayload(pos, shown.get(index).board().id()));
                onClose();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One notch, where scrollY is 1, moves up by one row of 20 pixels. Always returning true
        // means the scroll is used here every time.
        scroll = Mth.clamp(scroll - (int) (scrollY * ROW), 0, maxScroll);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the picker is open.
        return false;
    }
}

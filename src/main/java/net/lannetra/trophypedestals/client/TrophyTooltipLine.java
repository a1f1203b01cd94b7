/*
 * Draws a rarity badge (a shaded box holding a small gem and the upper-cased rarity name) to the
 * right of an item's name on the tooltip's title line. The constructor resolves the rarity once
 * from the stack's pedestal or mob trophy component, and a stack with neither, or with the "none"
 * rarity, yields a component that is zero-sized and draws nothing. It reports zero height, so it
 * adds no row of its own, and a width that reserves room on the title line. When rendering, it
 * reaches back up from its own row to paint onto the name line.
 */
package net.lannetra.trophypedestals.client;

import java.util.Locale;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.PedestalRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyTooltip;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Sits beside the item name with the rarity as a little pixel-art gem and the
 * rarity name itself in its own colour. The rarity is read from the pedestal or
 * mob trophy record component. The box is hand-drawn to match the vanilla
 * tooltip family (1px dark outline, 1px light edge top/left, 1px shadow
 * bottom/right).
 */
public final class TrophyTooltipLine implements ClientTooltipComponent {
    /** Badge height. */
    private static final int HEIGHT = 11;
    /**
     * Horizontal space between the end of the item name and the badge's left edge.
     */
    private static final int GAP = 4;
    /** Gem: 5×5. */
    private static final int GEM_X = 3;
    private static final int GEM_SIZE = 5;
    /**
     * The label starts after the gem plus a 2px gap: 3 + 5 + 2 = 10.
     */
    private static final int LABEL_X = GEM_X + GEM_SIZE + 2;
    private static final int PADDING = 3;
    /**
     * Vertical text offset inside the badge: (11 - 9) / 2 + 1 = 2.
     */
    private static final int TEXT_Y = (HEIGHT - 9) / 2 + 1;
    /** The name line sits this far above this component's row. */
    private static final int NAME_LINE = 12;
    private static final int ABOVE_NAME = 1;

    private final Component name;
    private final @Nullable PedestalRarity rarity;
    private final @Nullable FormattedCharSequence label;

    public TrophyTooltipLine(TrophyTooltip tooltip) {
        ItemStack stack = tooltip.stack();
        PedestalRecord record = stack.get(Pedestals.RECORD.get());
        MobTrophyRecord mob = stack.get(Pedestals.MOB_TROPHY.get());
        // The styled hover name is what the vanilla tooltip title shows.
        this.name = stack.getStyledHoverName();
        // A pedestal record takes priority over a mob trophy record when a stack carries both.
        Identifier id = record != null ? record.rarity() : (mob != null ? mob.rarity() : null);
        this.rarity = id == null || PedestalRarities.isNone(id) ? null : PedestalRarities.get(id);
        // Upper-casing with Locale.ROOT keeps the label the same whatever the player's default
        // locale is.
        this.label = rarity == null ? null
                : Component.literal(rarity.displayName().getString().toUpperCase(Locale.ROOT)).getVisualOrderText();
    }

    @Override
    public int getHeight(Font font) {
        // Zero height means no extra tooltip row; the badge is drawn over the name line above
        // instead.
        return 0;
    }

    @Override
    public int getWidth(Font font) {
        // The width makes the tooltip at least as wide as name, gap and badge together, so the
        // badge fits inside the tooltip box; with no rarity this returns 0 and adds no width.
        return label == null ? 0 : font.width(name) + GAP + badgeWidth(font);
    }

    private int badgeWidth(Font font) {
        // Example: a label 30px wide gives 10 + 30 - 1 + 3 = 42px.
        return LABEL_X + font.width(label) - 1 + PADDING;
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor g) {
        // Both fields are set together in the constructor, so either one being null means there is
        // no badge to draw.
        if (rarity == null || label == null) return;
        int c = ARGB.opaque(rarity.color());

        // The badge is anchored to the item name's rendered extent on the line above.
        int nameX = x + font.width(name) + GAP;
        // The name line: 12 into the tooltip, lifted off it by the line gap
        int top = y - NAME_LINE - ABOVE_NAME;
        // With y as this component's row, the badge spans from y - 13 to y - 2, 11px tall.
        int badgeW = badgeWidth(font);
        int bottom = top + HEIGHT;

        // Three darker shades of the rarity colour for the outline, the highlight and the shadow
        // edges.
        int rim = ARGB.scaleRGB(c, 0.22F);
        int lit = ARGB.scaleRGB(c, 0.62F);
        int dim = ARGB.scaleRGB(c, 0.34F);

        // The rim has clipped corners; inside it the badge is lit at the
        // top-left and shaded at the bottom-right, as the tooltip itself is.
        g.fill(nameX + 1, top, nameX + badgeW - 1, top + 1, rim);
        // The top and bottom rim rows are inset 1px at each end, and the side columns stop 1px
        // short, so the four corner pixels stay unpainted.
        g.fill(nameX + 1, bottom - 1, nameX + badgeW - 1, bottom, rim);
        g.fill(nameX, top + 1, nameX + 1, bottom - 1, rim);
        g.fill(nameX + badgeW - 1, top + 1, nameX + badgeW, bottom - 1, rim);
        // Highlight along the inner top row and the inner left column.
        g.fill(nameX + 1, top + 1, nameX + badgeW - 1, top + 2, lit);
        g.fill(nameX + 1, top + 2, nameX + 2, bottom - 1, lit);
        // Shadow along the inner bottom row and the inner right column, drawn after the highlight
        // so they meet cleanly at the corners.
        g.fill(nameX + 2, bottom - 2, nameX + badgeW - 1, bottom - 1, dim);
        g.fill(nameX + badgeW - 2, top + 2, nameX + badgeW - 1, bottom - 2, dim);
        // The interior runs from 40% to 20% brightness of the colour, top to bottom, at alpha 245.
        g.fillGradient(nameX + 2, top + 2, nameX + badgeW - 2, bottom - 2,
                ARGB.color(245, ARGB.scaleRGB(c, 0.4F)), ARGB.color(245, ARGB.scaleRGB(c, 0.2F)));

        // The gem, centred vertically in the badge.
        gem(g, nameX + GEM_X, top + (HEIGHT - GEM_SIZE) / 2, c);
        // The label colour is the rarity colour blended 45% toward white, drawn without a text
        // shadow.
        g.text(font, label, nameX + LABEL_X, top + TEXT_Y, ARGB.srgbLerp(0.45F, c, 0xFFFFFFFF), false);
    }

    /** Gem pixel map: W white, H and L lightened, C base colour, D darkened. */
    private static final String[] GEM = {
            "  H  ",
            " HLC ",
            "HWLCD",
            " LCD ",
            "  D  ",
    };

    /**
     * A diamond, shaded as the light is: white and light at the top-left,
     * saturated through the middle, darkened at the bottom-right.
     */
    private static void gem(GuiGraphicsExtractor g, int x, int y, int c) {
        for (int row = 0; row < GEM.length; row++) {
            for (int col = 0; col < GEM[row].length(); col++) {
                // Each map character picks a shade of the given colour, and a space maps to 0.
                int pixel = switch (GEM[row].charAt(col)) {
                    case 'W' -> 0xFFFFFFFF;
                    case 'H' -> ARGB.srgbLerp(0.6F, c, 0xFFFFFFFF);
                    case 'L' -> ARGB.srgbLerp(0.3F, c, 0xFFFFFFFF);
                    case 'C' -> c;
                    case 'D' -> ARGB.scaleRGB(c, 0.55F);
                    default -> 0;
                };
                // A 0 pixel is skipped, so the spaces around the diamond leave the badge
                // background showing through.
                if (pixel != 0) g.fill(x + col, y + row, x + col + 1, y + row + 1, pixel);
            }
        }
    }
}

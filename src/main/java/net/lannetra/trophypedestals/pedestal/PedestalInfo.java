/*
 * Builds the text lines that describe what a pedestal holds. Only one kind of content is reported,
 * in order of priority: trophy record, mob trophy, leaderboard, mannequin, then a displayed item.
 * A glass case adds one last line on top of any of these. A custom name on the pedestal replaces
 * the title line for records and mob trophies only, and an empty, uncased pedestal gives an empty
 * list.
 */
package net.lannetra.trophypedestals.pedestal;

import java.util.ArrayList;
import java.util.List;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

/**
 * Text lines describing what a pedestal holds.
 */
public final class PedestalInfo {
    private PedestalInfo() {}

    /**
     * The client flag is passed only to TrophyKinds.name when naming a record; every other line is
     * built the same on both sides.
     */
    public static List<Component> lines(PedestalBlockEntity pedestal, boolean client) {
        List<Component> lines = new ArrayList<>();
        Component custom = pedestal.components().get(DataComponents.CUSTOM_NAME);
        PedestalRecord record = pedestal.record();
        MobTrophyRecord mob = pedestal.mobTrophy();
        if (record != null) {
            lines.add(custom != null ? custom : TrophyKinds.name(record, client));
            // The rarity's display name is copied before colouring, so the component held by
            // PedestalRarities is not restyled.
            lines.add(PedestalRarities.get(record.rarity()).displayName().copy().withColor(PedestalRarities.get(record.rarity()).color()));
            lines.add(record.unlockedBy().copy().withStyle(ChatFormatting.GRAY));
        } else if (mob != null) {
            lines.add(custom != null ? custom : mob.displayName());
            // A mob trophy with a none rarity gets no rarity line, while a record always shows
            // one.
            if (!PedestalRarities.isNone(mob.rarity())) {
                lines.add(PedestalRarities.get(mob.rarity()).displayName().copy().withColor(PedestalRarities.get(mob.rarity()).color()));
            }
            if (mob.slain()) {
                lines.add(mob.slainLine().copy().withStyle(ChatFormatting.GRAY));
            }
        } else if (pedestal.leaderboard() != null) {
            lines.add(pedestal.leaderboard().title());
            // An empty leader name means no one leads yet; otherwise the board formats the
            // leader's value to show next to the name.
            lines.add(pedestal.leaderName().isEmpty()
                    ? Component.translatable("trophypedestals.leaderboard.no_leader").withStyle(ChatFormatting.GRAY)
                    : Component.translatable("trophypedestals.info.leader",
                    pedestal.leaderName(), pedestal.leaderboard().format(pedestal.leaderValue()))
                    .withStyle(ChatFormatting.GRAY));
        } else if (pedestal.mannequin()) {
            lines.add(Component.translatable("trophypedestals.info.mannequin"));
        } else if (!pedestal.display().isEmpty()) {
            lines.add(Component.translatable("trophypedestals.info.showing", pedestal.display().getHoverName()).withStyle(ChatFormatting.GRAY));
        }
        if (pedestal.glass()) {
            // The case line names the glass item, so plain and stained cases read differently.
            lines.add(Component.translatable("trophypedestals.info.glass", pedestal.glassItem().getHoverName()).withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }
}

// Stand-in for Minecraft's PlayerAdvancements (net.minecraft.server): one player's progress on each advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress());
    }

    /** Completes the advancement; answers whether it was not done before. */
    public boolean award(AdvancementHolder advancement) {
        AdvancementProgress of = getOrStartProgress(advancement);
        if (of.isDone()) return false;
        of.grant();
        return true;
    }
}

// Stand-in for Minecraft's AdvancementProgress (net.minecraft.advancements): whether a player has completed an
// advancement (criteria are not modelled: it is done once awarded).
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    public void grant() {
        done = true;
    }
}

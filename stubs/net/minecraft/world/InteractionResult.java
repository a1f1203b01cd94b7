// Stand-in for Minecraft's InteractionResult (net.minecraft.world): the outcome of a use; SUCCESS and FAIL
// end the interaction, PASS and TRY_WITH_EMPTY_HAND let it go on.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS(true),
    FAIL(true),
    PASS(false),
    TRY_WITH_EMPTY_HAND(false);

    private final boolean consumesAction;

    InteractionResult(boolean consumesAction) {
        this.consumesAction = consumesAction;
    }

    public boolean consumesAction() {
        return consumesAction;
    }
}

/*
 * Client-side entry point: when the mod is constructed on the client, it calls the init of four
 * renderers once each, in the order listed, and does nothing else.
 */
package net.lannetra.trophypedestals;

import net.lannetra.coolcatcore.api.core.ClientModConstructor;
import net.lannetra.trophypedestals.client.CustomPedestalItemRenderer;
import net.lannetra.trophypedestals.client.DisplayTrimItemRenderer;
import net.lannetra.trophypedestals.client.PedestalRenderer;
import net.lannetra.trophypedestals.client.TrophyIconRenderer;

public final class TrophyPedestalsClient implements ClientModConstructor {
    @Override
    public void onConstructMod() {
        PedestalRenderer.init();
        TrophyIconRenderer.init();
        CustomPedestalItemRenderer.init();
        DisplayTrimItemRenderer.init();
    }
}

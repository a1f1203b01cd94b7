/*
 * Common entry point. On construction it logs the loader and loads the config class. It then
 * registers networking, pedestals, feats, leaderboards and commands in that order, and registers
 * game tests only when they are enabled. MOD_ID is the namespace shared by the config, the tag
 * names in its defaults, and id().
 */
package net.lannetra.trophypedestals;

import java.util.Locale;

import net.lannetra.coolcatcore.api.core.ModConstructor;
import net.lannetra.coolcatcore.api.gametest.GameTests;
import net.lannetra.coolcatcore.api.platform.Platform;
import net.lannetra.trophypedestals.command.TrophyPedestalsCommands;
import net.lannetra.trophypedestals.feat.Feats;
import net.lannetra.trophypedestals.gametest.TrophyPedestalsGameTests;
import net.lannetra.trophypedestals.network.TrophyPedestalsNetwork;
import net.lannetra.trophypedestals.pedestal.Leaderboards;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TrophyPedestalsMod implements ModConstructor {
    public static final String MOD_ID = "trophypedestals";
    public static final String MOD_NAME = "Trophy Pedestals";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    @Override
    public void onConstructMod() {
        // Any platform that isn't Fabric is logged as NeoForge.
        LOGGER.info("Loading {} on {}", MOD_NAME, Platform.isFabric() ? "Fabric" : "NeoForge");
        // Runs first, so the config is built before anything after it is set up.
        TrophyPedestalsConfig.init();
        TrophyPedestalsNetwork.register();
        Pedestals.init();
        Feats.init();
        Leaderboards.init();
        TrophyPedestalsCommands.init();
        if (GameTests.isEnabled()) {
            LOGGER.info("Registered game tests {}",
                    GameTests.register(MOD_ID, TrophyPedestalsGameTests.class));
        }
    }

    public static Identifier id(String path) {
        // Lowercases the path with Locale.ROOT, so "Gold_Pedestal" yields
        // trophypedestals:gold_pedestal under any default locale.
        return Identifier.fromNamespaceAndPath(MOD_ID, path.toLowerCase(Locale.ROOT));
    }
}

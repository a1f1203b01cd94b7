/*
 * Exposes the shared REI plugin to REI's NeoForge client loader through its client-plugin
 * annotation.
 */
package net.lannetra.trophypedestals.neoforge.compat.rei;

import me.shedaniel.rei.forge.REIPluginClient;

import net.lannetra.trophypedestals.compat.rei.TrophyPedestalsReiPlugin;

@REIPluginClient
public final class TrophyPedestalsReiPluginNeoForge extends TrophyPedestalsReiPlugin {
}

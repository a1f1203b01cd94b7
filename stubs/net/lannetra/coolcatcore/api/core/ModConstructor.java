// Stand-in for coolcatcore's ModConstructor: a mod's common setup, run once when the mod is constructed.
package net.lannetra.coolcatcore.api.core;

public interface ModConstructor {
    void onConstructMod();
}

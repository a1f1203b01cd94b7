// Stand-in for coolcatcore's ClientModConstructor: a mod's client setup, run only on a client.
package net.lannetra.coolcatcore.api.core;

public interface ClientModConstructor {
    void onConstructMod();
}

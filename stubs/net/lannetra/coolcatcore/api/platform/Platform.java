// Stand-in for coolcatcore's Platform: this build runs as NeoForge; a host marks a client run by
// setting the system property coolcatcore.client=true.
package net.lannetra.coolcatcore.api.platform;

public final class Platform {
    private Platform() {}

    public static boolean isFabric() {
        return false;
    }

    public static boolean isClient() {
        return Boolean.getBoolean("coolcatcore.client");
    }
}

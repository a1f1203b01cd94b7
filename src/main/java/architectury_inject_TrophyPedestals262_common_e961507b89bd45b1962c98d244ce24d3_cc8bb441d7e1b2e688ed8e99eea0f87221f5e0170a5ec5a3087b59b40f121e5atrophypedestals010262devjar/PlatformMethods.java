/*
 * Names the platform this build targets: getCurrentTarget always returns the same fixed string and
 * never checks the running environment.
 */
package architectury_inject_TrophyPedestals262_common_e961507b89bd45b1962c98d244ce24d3_cc8bb441d7e1b2e688ed8e99eea0f87221f5e0170a5ec5a3087b59b40f121e5atrophypedestals010262devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}

// Stand-in for coolcatcore's EventResult: what a listener answers; PASS lets the next listener and
// the default behaviour go on.
package net.lannetra.coolcatcore.api.event.v2.core;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    private EventResult() {}

    public static EventResult pass() {
        return PASS;
    }
}

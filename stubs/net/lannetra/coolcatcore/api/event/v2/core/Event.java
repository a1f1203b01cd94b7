// Stand-in for coolcatcore's event holder: keeps an event's listeners in order; invoker() gives a
// listener that calls them all, for the host that fires the event.
package net.lannetra.coolcatcore.api.event.v2.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> combiner) {
        this.invoker = combiner.apply(this.listeners);
    }

    /** The combiner gets the live listener list and returns a listener that calls each of them. */
    public static <T> Event<T> create(Function<List<T>, T> combiner) {
        return new Event<>(combiner);
    }

    public void register(T listener) {
        this.listeners.add(listener);
    }

    public T invoker() {
        return this.invoker;
    }
}

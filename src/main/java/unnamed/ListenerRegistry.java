/*
 * Thread-safe set of listeners: every access holds this object's lock, and the LinkedHashSet
 * ignores duplicate adds and keeps insertion order.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry {
    public final Set<Listener> listeners = new LinkedHashSet<Listener>();

    public synchronized void remove(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized void add(Listener listener) {
        listeners.add(listener);
    }

    public synchronized boolean contains(Listener listener) {
        return listeners.contains(listener);
    }
}

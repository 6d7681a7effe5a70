/*
 * Holds the volatile flags that a push connection's threads share, and works out liveness from
 * them together with the subclass's own connection check.
 */
package unnamed;

/**
 * State shared by a push connection: pending is set by a deliberate disconnect (no reconnect until
 * the next connect succeeds), enabled while a connect attempt runs.
 */
public abstract class PushConnection {
    /**
     * Set by a deliberate disconnect and cleared again once a later connect succeeds; it is
     * volatile so that every thread reads the newest value.
     */
    public volatile boolean pending;
    public volatile boolean enabled;

    public abstract boolean isConnected();

    /**
     * Connected, or on the way to it.
     */
    public boolean isAlive() {
        // Reports alive during a connect attempt before isConnected() turns true, so callers can
        // tell that a connection is already on its way.
        return enabled || isConnected();
    }
}

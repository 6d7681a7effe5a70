/*
 * Two callbacks, one for each change of the IM socket's state.
 */
package unnamed;

/**
 * IM socket state: connected, or disconnected with the cause (null when closed on purpose).
 */
public interface IMSocketListener {
    void onConnected();

    void onDisconnected(Throwable e);
}

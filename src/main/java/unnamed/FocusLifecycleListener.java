/*
 * Listener with one call for each change in the focus camera's running state.
 */
package unnamed;

/**
 * Told when the focus manager's camera starts and stops (MTCameraFocusManager).
 */
public interface FocusLifecycleListener {
    void onStart();

    void onStop();
}

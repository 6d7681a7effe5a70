/*
 * Callback through which the push kit reports its current wake state as an int.
 */
package unnamed;

/**
 * Hears the push kit's wake state: 2 forbids waking other apps and light pushes.
 */
public interface PushListener {
    void onStateChanged(int state);
}

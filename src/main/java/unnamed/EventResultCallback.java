/*
 * Single-method listener; the state number tells which store happened or which platform change
 * occurred.
 */
package unnamed;

/**
 * Told of platform states that may start an upload: 0 after an event is stored, 103 after a
 * priority event, 101 and 102 when the app goes to the background or comes back.
 */
public interface EventResultCallback {
    void onPlatformState(int state);
}

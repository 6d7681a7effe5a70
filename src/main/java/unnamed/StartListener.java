/*
 * Single callback interface, with one method called once startup completes.
 */
package unnamed;

/**
 * Told once the SDK has finished starting; the trigger carries the process id.
 */
public interface StartListener {
    void onStart(EventWrapper<String> trigger);
}

/*
 * Implementers get onLoginClose, with no arguments, when asked to close.
 */
package unnamed;

/**
 * A sign-in screen that its panels ask to close.
 */
public interface LoginCloseListener {
    void onLoginClose();
}

/*
 * A runnable whose run does nothing, usable as a placeholder task.
 */
package unnamed;

public class EmptyRunnable implements Runnable {

    @Override
    public final void run() {
    }
}

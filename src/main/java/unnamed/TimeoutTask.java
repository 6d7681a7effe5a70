/*
 * A Runnable that, when run, reports its fixed timeout id to the given listener.
 */
package unnamed;

public final class TimeoutTask implements Runnable {

    public final long timeoutId;
    public final TimeoutListener listener;

    public TimeoutTask(long timeoutId, TimeoutListener listener) {
        this.timeoutId = timeoutId;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onTimeout(timeoutId);
    }
}

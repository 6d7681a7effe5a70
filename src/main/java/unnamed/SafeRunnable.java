/*
 * Runs a task callback, skipping a null one and logging any Exception it throws instead of
 * rethrowing it.
 */
package unnamed;

import android.content.Context;

public class SafeRunnable implements Runnable {
    public TaskCallback callback;

    public SafeRunnable(Context context, TaskCallback taskCallback) {
        this.callback = taskCallback;
    }

    @Override
    public void run() {
        // Throwables that are not Exceptions, such as Errors, still propagate.
        try {
            if (this.callback != null) {
                this.callback.call();
            }
        } catch (Exception e) {
            AccountLogger.logException(e);
        }
    }
}

/*
 * Holds a context, tag, level and message and, when run, passes them unchanged to
 * TaskLauncher.log, so a log call can be queued on an executor.
 */
package unnamed;

import android.content.Context;

public final class ContextTaskRunnable implements Runnable {
    public final Context context;
    public final String tag;
    public final int level;
    public final String message;

    public ContextTaskRunnable(Context context, String tag, int level, String message) {
        this.context = context;
        this.tag = tag;
        this.level = level;
        this.message = message;
    }

    @Override
    public void run() {
        TaskLauncher.log(this.context, this.tag, this.level, this.message);
    }
}

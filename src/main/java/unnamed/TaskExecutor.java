/*
 * Runs analytics work in posting order on one lazily created background thread, and lets callers
 * hook the main thread's idle time.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * The analytics SDK's single background thread: tasks run one after another in the order they
 * are posted. Idle handlers are registered on the main thread's queue.
 */
public final class TaskExecutor {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built executor.
     */
    public static volatile TaskExecutor instance;

    public static final long SUBMIT_DELAY_MILLIS = 1000;

    public final Handler handler;

    public TaskExecutor() {
        HandlerThread thread = new HandlerThread("Teemo-TaskExecutor");
        // The thread is started here and never quit, so it lives as long as the process.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public static void execute(Runnable task) {
        // Creates the singleton on first use.
        getInstance().post(task);
    }

    public static void register(MessageQueue.IdleHandler idleHandler) {
        // Runs on the main thread whenever its queue goes idle, until the handler returns false.
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Runs the task after SUBMIT_DELAY_MILLIS, unless it is removed before.
     */
    public void submit(Runnable task) {
        handler.postDelayed(task, SUBMIT_DELAY_MILLIS);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        // Drops only pending posts of this same Runnable instance; a run already in progress
        // finishes.
        handler.removeCallbacks(task);
    }
}

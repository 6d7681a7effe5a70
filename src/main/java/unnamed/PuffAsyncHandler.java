/*
 * Runs queued work on one shared background thread with its own looper. getInstance builds the
 * single handler on first use, checking under a class lock, and post queues each runnable on that
 * thread in the order posted.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class PuffAsyncHandler {

    public static PuffAsyncHandler instance;
    public final Handler handler;

    public PuffAsyncHandler() {
        HandlerThread ht = new HandlerThread("Puff-thread-async", 5);
        ht.start();
        this.handler = new Handler(ht.getLooper());
    }

    public static PuffAsyncHandler getInstance() {
        if (instance == null) {
            synchronized (PuffAsyncHandler.class) {
                if (instance == null) {
                    instance = new PuffAsyncHandler();
                }
            }
        }

        return instance;
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }
}

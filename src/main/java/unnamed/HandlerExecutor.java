/*
 * Runs tasks through a Handler bound to the looper of the creating thread; each method maps
 * directly to one Handler call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class HandlerExecutor implements MainExecutor {
    /**
     * On a thread without a looper, Looper.myLooper() returns null and creating the Handler fails.
     */
    public final Handler handler = new Handler(Looper.myLooper());

    @Override
    public void postFront(@NonNull Runnable runnable) {
        this.handler.postAtFrontOfQueue(runnable);
    }

    @Override
    public void cancel(@NonNull Runnable runnable) {
        // Removes every pending post of this same runnable instance.
        this.handler.removeCallbacks(runnable);
    }

    @Override
    public void post(@NonNull Runnable runnable) {
        this.handler.post(runnable);
    }

    @Override
    public void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
    }
}

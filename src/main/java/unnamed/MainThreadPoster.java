/*
 * Posts a Runnable to the main looper, creating a new Handler on each call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程中执行操作<br/>
 */
public final class MainThreadPoster {

    public static void post(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

}

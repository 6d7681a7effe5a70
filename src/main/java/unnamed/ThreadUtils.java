/*
 * Main-thread helpers: a lazily created shared main-looper Handler, a check for running on the
 * main thread, and a runner that executes inline there or posts otherwise. It also builds named
 * thread factories.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    public static volatile Handler mainHandler;

    public static Handler handler() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // Handler, and the second check stops two threads from both creating one.
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnMainThread(Runnable r) {
        // On the main thread the task runs synchronously before this returns. From any other
        // thread it runs later.
        if (isMainThread()) {
            r.run();
        } else {
            handler().post(r);
        }
    }

    // Threads named after the pool, numbered in the order they start.
    public static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        // Each factory has its own counter, so a factory named io yields io-1, io-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}

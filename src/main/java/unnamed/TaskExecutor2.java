/*
 * Shared background thread pool sized from the CPU count and built once in the static initialiser;
 * execute hands work to it. With 8 CPUs the core size is max(2, min(7, 4)) = 4 and the maximum 17;
 * with 1 CPU they are 2 and 3.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor2 {
    public static final int CPU_COUNT;
    public static final int CORE_POOL_SIZE;
    public static final Executor EXECUTOR;
    public static final int MAXIMUM_POOL_SIZE;
    public static BlockingQueue<Runnable> WORK_QUEUE;
    public static ThreadFactory THREAD_FACTORY;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
        MAXIMUM_POOL_SIZE = (CPU_COUNT * 2) + 1;
        new Handler(Looper.getMainLooper());
        // ThreadPoolExecutor adds threads beyond the core size only once this 128-slot queue is
        // full, and with the default policy execute throws RejectedExecutionException when the
        // queue is full and all maximum threads are busy.
        WORK_QUEUE = new LinkedBlockingDeque<>(128);
        THREAD_FACTORY = new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                // Thread numbers start at 1 and rise for every thread the pool ever creates.
                return new Thread(r, "MTGAME-" + "[" + this.threadNumber.getAndIncrement() + "]-");
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30L, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
        // Core threads also exit after 30 idle seconds, so an idle pool can shrink to none.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    public static void execute(Runnable r) {
        EXECUTOR.execute(r);
    }
}

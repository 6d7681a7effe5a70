/*
 * Holds one shared background thread pool, built when the nested holder class is first used;
 * execute3 submits a task to it.
 */
package unnamed;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用单例线程池
 */
public class ExecutorUtil {

    public static Executor getExecutor() {
        return ExecutorHolder.getExecutor();
    }

    public static void execute3(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static final class ExecutorHolder {
        public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        /**
         * Clamps to 2 through 4: 8 CPUs gives min(7, 4) = 4, while 2 CPUs gives min(1, 4) = 1,
         * raised to 2.
         */
        public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
        /**
         * 8 CPUs gives 17; with the unbounded work queue a ThreadPoolExecutor adds threads past
         * core size only when queuing a task fails.
         */
        public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
        public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        public static final ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                // The counter starts at 1 and rises per thread, so names stay distinct within the
                // pool.
                return new Thread(r, "Account-ExecutorUtil #" + threadNumber.getAndIncrement()) {
                    @Override
                    public void run() {
                        // Set inside run so the priority applies to the worker thread itself, not
                        // the thread calling newThread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        super.run();
                    }
                };
            }
        };

        public static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, workQueue, threadFactory);

        static {
            // Idle core threads also end after the 30 second keep-alive, so an unused pool shrinks
            // to no threads.
            executor.allowCoreThreadTimeOut(true);
        }

        public static ThreadPoolExecutor getExecutor() {
            return executor;
        }
    }
}

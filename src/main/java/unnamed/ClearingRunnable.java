/*
 * Wraps a Runnable so that the current thread's Netty FastThreadLocal values are removed after
 * each run, whether the run returns or throws. wrap reuses an existing wrapper instead of nesting
 * another one.
 */
package unnamed;

import io.netty.util.concurrent.FastThreadLocal;

/**
 * 一个对Runable进行包装的类，以便在调用run()方法后能够清除线程的本地存储的内容
 */
public final class ClearingRunnable implements Runnable {
    public final Runnable runnable;

    /**
     * Avoids double wrapping, so removeAll runs once per run.
     */
    public static Runnable wrap(Runnable runnable) {
        return runnable instanceof ClearingRunnable ? runnable : new ClearingRunnable(runnable);
    }

    public ClearingRunnable(Runnable runnable) {
        // Null is rejected at construction, so run never has to check for it.
        Preconditions2.requireNonNull(runnable, "runnable");
        this.runnable = runnable;
    }

    /**
     * 如果构造时传入的runnable抛异常，也会调用{@link FastThreadLocal#removeAll()}方法
     */
    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            FastThreadLocal.removeAll();
        }
    }

}

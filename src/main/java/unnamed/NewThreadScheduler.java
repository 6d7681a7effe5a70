/*
 * RxJava Scheduler whose createWorker builds a fresh NewThreadWorker from the configured thread
 * factory on every call, so each worker runs its tasks on its own executor thread.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.NewThreadWorker;
import io.reactivex.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ThreadFactory;

/**
 * 为每个任务创建新线程的Scheduler
 *
 */
public final class NewThreadScheduler extends Scheduler {

    /** The name of the system property for setting the thread priority for this Scheduler. */
    private static final String KEY_NEWTHREAD_PRIORITY = "rx2.newthread-priority";

    public static final RxThreadFactory DEFAULT_THREAD_FACTORY;
    static {
        // Reads the rx2.newthread-priority system property, defaulting to normal priority, and
        // clamps it to the Thread range 1 to 10; for example 15 becomes 10 and 0 becomes 1.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
                Integer.getInteger(KEY_NEWTHREAD_PRIORITY, Thread.NORM_PRIORITY)));

        DEFAULT_THREAD_FACTORY = new RxThreadFactory("RxNewThreadScheduler", priority);
    }

    /**
     * 创建工作线程的线程工厂
     */
    public final ThreadFactory threadFactory;

    public NewThreadScheduler() {
        this(DEFAULT_THREAD_FACTORY);
    }

    /**
     * 使用给定的线程工厂创建scheduler
     * @param threadFactory 线程工厂
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new NewThreadWorker(threadFactory);
    }
}

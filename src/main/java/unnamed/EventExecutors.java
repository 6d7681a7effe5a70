/*
 * Binds a Netty EventExecutor to the current thread through a FastThreadLocal, so code on that
 * thread can fetch it with getEventExecutor. wrapExecutor and wrapThreadFactory both send their
 * tasks through wrapRunnable. That wrapper binds the executor for the length of the task and
 * clears it afterwards.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;

import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.FastThreadLocal;

public final class EventExecutors {

    /**
     * Each thread has its own slot; getEventExecutor returns null on a thread where nothing is
     * bound.
     */
    public static final FastThreadLocal<EventExecutor> eventExecutorHolder = new FastThreadLocal<>();

    /**
     * 绑定 event executor 到当前线程
     */
    public static void bindEventExecutor(EventExecutor eventExecutor) {
        setEventExecutor(eventExecutor);
    }

    public static void setEventExecutor(EventExecutor eventExecutor) {
        eventExecutorHolder.set(eventExecutor);
    }


    public static EventExecutor getEventExecutor() {
        return eventExecutorHolder.get();
    }

    public static Executor wrapExecutor(final Executor executor, final EventExecutor eventExecutor) {
        Preconditions2.requireNonNull(executor, "executor");
        Preconditions2.requireNonNull(eventExecutor, "eventExecutor");

        return new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each task is wrapped on its own, so the executor is bound on whichever pool
                // thread runs it.
                executor.execute(EventExecutors.wrapRunnable(command, eventExecutor));
            }
        };
    }

    public static Runnable wrapRunnable(final Runnable command, final EventExecutor eventExecutor) {
        Preconditions2.requireNonNull(command, "command");
        Preconditions2.requireNonNull(eventExecutor, "eventExecutor");

        return new Runnable() {
            @Override
            public void run() {
                bindEventExecutor(eventExecutor);
                try {
                    command.run();
                } finally {
                    bindEventExecutor(null);
                }
            }
        };
    }
    
    public static ThreadFactory wrapThreadFactory(final ThreadFactory threadFactory, final EventExecutor eventExecutor) {
        Preconditions2.requireNonNull(threadFactory, "command");
        Preconditions2.requireNonNull(eventExecutor, "eventExecutor");
        
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The wrapped runnable is the new thread's body, so the binding holds for that
                // thread's whole life.
                return threadFactory.newThread(EventExecutors.wrapRunnable(r, eventExecutor));
            }
        };
    }

}

/*
 * Runs submitted and scheduled tasks on one lazily started worker thread that exits when idle.
 * execute queues a task and calls startThread. The worker's TaskRunner loops on takeTask, which
 * waits on the task queue no longer than the next scheduled task's delay and moves due scheduled
 * tasks into that queue. A one-second quiet-period task registered in the constructor gives the
 * worker a point to check for idleness, and the started flag coordinates stopping with concurrent
 * restarts. The shutdown methods do nothing and always report the executor as not terminated.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GlobalEventExecutor extends ScheduledExecutorBase implements TaskExecutor3 {
    public static final InternalLogger logger = InternalLoggerFactory.getInstance(GlobalEventExecutor.class);
    public static final long SCHEDULE_QUIET_PERIOD_INTERVAL = TimeUnit.SECONDS.toNanos(1L);
    public static final GlobalEventExecutor INSTANCE = new GlobalEventExecutor();
    public final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Wraps an empty runnable scheduled one second ahead with a negative one-second period value;
     * TaskRunner compares against it by identity to trigger the idle check.
     */
    public final ScheduledTask<Void> quietPeriodTask = new ScheduledTask<>(this, Executors.callable(new EmptyRunnable(), null), ScheduledTask.deadlineNanos(SCHEDULE_QUIET_PERIOD_INTERVAL), -SCHEDULE_QUIET_PERIOD_INTERVAL);
    public final ThreadFactory threadFactory;
    public final GlobalEventExecutor.TaskRunner taskRunner = new GlobalEventExecutor.TaskRunner();
    public final AtomicBoolean started = new AtomicBoolean();
    public volatile Thread executingThread;
    /**
     * An already-failed future holding UnsupportedOperationException, returned by both
     * terminationFuture and shutdownGracefully.
     */
    public final AsyncResult<?> terminationFuture = new FailedFuture<>(this, new UnsupportedOperationException());

    public GlobalEventExecutor() {
        this.scheduledTaskQueue().add(this.quietPeriodTask);
        this.threadFactory = EventExecutors.wrapThreadFactory(new PoolThreadFactory(PoolThreadFactory.poolName(GlobalEventExecutor.class), false, 5, null), this);
    }

    public Runnable takeTask() {
        BlockingQueue<Runnable> taskQueue = this.taskQueue;

        while (true) {
            ScheduledTask scheduledTask = this.peekScheduledTask();
            // With nothing scheduled, the worker blocks until a task arrives; an interrupt yields
            // null, which sends TaskRunner to its idle check.
            if (scheduledTask == null) {
                Runnable task = null;

                try {
                    task = taskQueue.take();
                } catch (InterruptedException e) {
                    // Interrupted: return null.
                }

                return task;
            }

            long delayNanos = scheduledTask.delayNanos();
            Runnable task;
            // Waits at most until the earliest scheduled task is due; a zero or negative delay
            // polls without waiting.
            if (delayNanos > 0L) {
                try {
                    task = taskQueue.poll(delayNanos, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    return null;
                }
            } else {
                task = taskQueue.poll();
            }

            // On timeout, due scheduled tasks are moved into the task queue and polled again; if
            // none is ready, the loop re-peeks the schedule.
            if (task == null) {
                this.fetchScheduledTasks();
                task = taskQueue.poll();
            }

            if (task != null) {
                return task;
            }
        }
    }

    public final void fetchScheduledTasks() {
        long nanoTime = ScheduledExecutorBase.nanoTime();

        // Drains every scheduled task due at one fixed time snapshot, in the order
        // pollScheduledTask returns them.
        for (Runnable scheduledTask = this.pollScheduledTask(nanoTime); scheduledTask != null; scheduledTask = this.pollScheduledTask(nanoTime)) {
            this.taskQueue.add(scheduledTask);
        }

    }

    public final void addTask(Runnable task) {
        if (task == null) {
            throw new NullPointerException("task");
        } else {
            this.taskQueue.add(task);
        }
    }

    @Override
    public boolean inEventLoop(Thread thread) {
        return thread == this.executingThread;
    }

    @Override
    public AsyncResult<?> terminationFuture() {
        return this.terminationFuture;
    }

    @Override
    @Deprecated
    public void shutdown() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShuttingDown() {
        return false;
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return false;
    }

    @Override
    public AsyncResult<?> shutdownGracefully(long quietPeriod, long timeout, TimeUnit unit) {
        return this.terminationFuture();
    }

    @Override
    public void execute(Runnable task) {
        if (task == null) {
            throw new NullPointerException("task");
        } else {
            this.addTask(task);
            // A task queued from the worker itself needs no start; from other threads, startThread
            // makes sure a worker is running.
            if (!this.isInEventLoop()) {
                this.startThread();
            }

        }
    }

    public final void startThread() {
        // The compareAndSet lets only one caller create a thread while the flag is clear. The new
        // thread gets a null context class loader and is recorded as executingThread before start,
        // so inEventLoop recognises it.
        if (this.started.compareAndSet(false, true)) {
            Thread t = this.threadFactory.newThread(this.taskRunner);
            AccessController.doPrivileged(new PrivilegedAction<Void>() {
                @Override
                public Void run() {
                    t.setContextClassLoader((ClassLoader) null);
                    return null;
                }
            });
            this.executingThread = t;
            t.start();
        }

    }

    public static AtomicBoolean getStarted(GlobalEventExecutor executor) {
        return executor.started;
    }

    public static InternalLogger getLogger() {
        return logger;
    }

    public final class TaskRunner implements Runnable {
        @Override
        public void run() {
            while (true) {
                Runnable task = GlobalEventExecutor.this.takeTask();
                if (task != null) {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        GlobalEventExecutor.getLogger().warn("Unexpected exception from the global event executor: ", e);
                    }

                    // Ordinary tasks loop straight back; only the quiet-period task or a null take
                    // reaches the idle check.
                    if (task != GlobalEventExecutor.this.quietPeriodTask) {
                        continue;
                    }
                }

                Queue scheduledTaskQueue = GlobalEventExecutor.this.scheduledTasks;
                // Stop the thread when nothing but the quiet period task is left.
                if (GlobalEventExecutor.this.taskQueue.isEmpty() && (scheduledTaskQueue == null || scheduledTaskQueue.size() == 1)) {
                    // The started flag is cleared first, then the queues are checked again. If
                    // they are still idle, the worker exits; if work arrived, it reclaims the flag
                    // and continues, unless another caller already set it and started a new
                    // thread, in which case this one exits.
                    GlobalEventExecutor.getStarted(GlobalEventExecutor.this).compareAndSet(true, false);
                    if (GlobalEventExecutor.this.taskQueue.isEmpty() && (scheduledTaskQueue == null || scheduledTaskQueue.size() == 1)
                            || !GlobalEventExecutor.getStarted(GlobalEventExecutor.this).compareAndSet(false, true)) {
                        return;
                    }
                }
            }
        }
    }
}

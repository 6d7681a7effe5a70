/*
 * Runs RxJava work on the threads that submit it. scheduleDirect runs the task at once, after
 * sleeping the caller for any delay. A worker keeps a priority queue ordered by due time and then
 * submission order. The caller that finds no drain in progress runs tasks one at a time until the
 * queue stays empty, including tasks added meanwhile by other threads or by the tasks themselves,
 * while other callers only enqueue. Delayed tasks are wrapped in SleepingRunnable, which sleeps
 * the draining thread until their due time.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Schedules work on the caller/current thread but doesn't execute immediately, rather
 * it queues the work to be executed after the current unit of work has finished.
 */
public final class TrampolineScheduler extends Scheduler
{

    public static final TrampolineScheduler instance = new TrampolineScheduler();

    public static TrampolineScheduler getInstance()
    {
        return instance;
    }

    @Override
    public Scheduler.Worker createWorker()
    {
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run)
    {
        // onSchedule lets a plugin hook wrap the task; once it returns there is nothing left to
        // cancel, so an empty disposable is returned.
        RxJavaPlugins.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit)
    {
        try
        {
            unit.sleep(delay);
            RxJavaPlugins.onSchedule(run).run();
        } catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }

        return EmptyDisposable.INSTANCE;
    }

    public static final class TrampolineWorker extends Scheduler.Worker implements Disposable
    {

        public final PriorityBlockingQueue<TimedRunnable> queue;

        /**
         * Counts enqueues not yet accounted for by a drain; 0 means no thread is draining.
         */
        public final AtomicInteger wip;

        /**
         * Per-worker sequence number that breaks ties between equal due times, so those tasks run
         * in submission order.
         */
        public final AtomicInteger counter;

        public TrampolineWorker()
        {
            this.queue = new PriorityBlockingQueue<>();
            this.wip = new AtomicInteger();
            this.counter = new AtomicInteger();
        }

        @Override
        public Disposable schedule(Runnable run)
        {
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        public volatile boolean disposed;

        @Override
        public void dispose()
        {
            // The draining loop notices this before its next poll, clears the queue and stops;
            // later enqueues return at once.
            disposed = true;
        }

        @Override
        public boolean isDisposed()
        {
            return disposed;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit)
        {
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        public Disposable enqueue(Runnable run, long execTime)
        {
            if (disposed)
            {
                return EmptyDisposable.INSTANCE;
            }

            TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());
            queue.add(timedRunnable);


            // Only the caller that raises wip from 0 drains; every other caller returns below with
            // a disposable for its queued task.
            if (wip.getAndIncrement() == 0)
            {
                int missed = 1;

                for (; ; )
                {
                    if (disposed)
                    {
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }


                    timedRunnable = queue.poll();
                    if (timedRunnable == null)
                    {
                        // The loop stops only when wip reaches 0, so a task enqueued while this
                        // thread finds the queue empty is not lost; e.g. wip 2 and missed 1 leaves
                        // 1, and the loop polls again.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0)
                        {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!timedRunnable.disposed)
                    {
                        // Runs on the draining thread; a task is skipped if its QueueRemover flag
                        // was set before this check, even after it was polled.
                        timedRunnable.runnable.run();
                    }
                }
            }

            // Reached only by callers that did not drain; the draining caller always gets the
            // empty disposable.
            return Disposables.fromRunnable(new QueueRemover(timedRunnable));
        }

        public final class QueueRemover implements Runnable
        {
            public final TimedRunnable timed;
            public QueueRemover(TimedRunnable timed)
            {
                this.timed = timed;
            }

            @Override
            public void run()
            {
                TimedRunnable tr = timed;
                // The flag covers the case where the drain loop has already polled the task but
                // not yet run it.
                tr.disposed = true;
                queue.remove(tr);
            }
        }
    }

    public static final class SleepingRunnable implements Runnable
    {
        public final Runnable delegate;
        public final TrampolineWorker worker;
        public final long execTime;

        public SleepingRunnable(Runnable delegate, TrampolineWorker worker, long execTime)
        {
            this.delegate = delegate;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run()
        {
            if (worker.disposed)
            {
                return;
            }

            // This is the remaining wait; e.g. a task due at 3000 with now at 2500 sleeps 500 ms
            // on the draining thread, holding up every task queued behind it. A non-positive delay
            // runs at once.
            long delay = execTime - worker.now(TimeUnit.MILLISECONDS);

            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // interrupted
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    return;
                }
            }

            // Checked again because the worker can be disposed from another thread during the
            // sleep.
            if (!worker.disposed) {
                delegate.run();
            }
        }
    }

    public static final class TimedRunnable implements Comparable<TimedRunnable>
    {
        public final Runnable runnable;
        public final long execTime;
        public final int count;

        public volatile boolean disposed;

        public TimedRunnable(Runnable runnable, Long execTime, int count)
        {
            this.runnable = runnable;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            int timeCompare = ObjectHelper.compare(execTime, o.execTime);
            return timeCompare == 0 ? ObjectHelper.compare(count, o.count) : timeCompare;
        }
    }
}

/*
 * Forwards each execute, submit, invoke and schedule call to whichever executor the subclass
 * returns from next(), so a subclass supplies next() and shutdown(). next() is called afresh on
 * every call, so consecutive submissions can reach different executors if it varies. awaitResult
 * starts a graceful shutdown, and shutdownNow only delegates to shutdown.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Executor group that delegates most calls to the executor returned by {@link #next()}.
 */
public abstract class DelegatingExecutorService implements TaskExecutor {

    /**
     * Calls shutdownGracefully with 2 and 15 seconds and returns the Result it gives back.
     */
    @Override
    public Result<?> awaitResult() {
        return shutdownGracefully(2L, 15L, TimeUnit.SECONDS);
    }

    @Override
    public void execute(Runnable command) {
        next().execute(command);
    }


    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        // The whole batch goes to the one delegate picked by a single next() call, so its tasks
        // are not spread across executors.
        return next().invokeAll(tasks);
    }


    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        return next().invokeAny(tasks);
    }

    @Override
    @Deprecated
    public abstract void shutdown();


    @Override
    @Deprecated
    public List<Runnable> shutdownNow() {
        // Always returns an empty list. Tasks still queued in delegates are never reported back,
        // so callers cannot use the return value to recover work that has not started.
        shutdown();
        return Collections.<Runnable>emptyList();
    }


    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
                                         long timeout, TimeUnit unit) throws InterruptedException {
        return next().invokeAll(tasks, timeout, unit);
    }


    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
                           long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return next().invokeAny(tasks, timeout, unit);
    }


    @Override
    public ScheduledTask<?> scheduleAtFixedRate(Runnable command,
                                                                long initialDelay,
                                                                long period,
                                                                TimeUnit unit) {
        // next() is consulted only at scheduling time, so each repetition of the periodic task
        // runs on that same delegate.
        return next().scheduleAtFixedRate(command, initialDelay, period, unit);
    }


    @Override
    public ScheduledTask<?> scheduleWithFixedDelay(Runnable command,
                                                                   long initialDelay,
                                                                   long delay,
                                                                   TimeUnit unit) {
        return next().scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }


    @Override
    public ScheduledTask<?> schedule(Runnable command,
                                                     long delay,
                                                     TimeUnit unit) {
        return next().schedule(command, delay, unit);
    }


    @Override
    public <V> ScheduledTask<V> schedule(Callable<V> callable,
                                                         long delay,
                                                         TimeUnit unit) {
        return next().schedule(callable, delay, unit);
    }


    @Override
    public Result<?> submit(Runnable task) {
        // The delegate's Result is returned directly, with no wrapping by this group.
        return next().submit(task);
    }


    @Override
    public <T> Result<T> submit(Runnable task, T result) {
        return next().submit(task, result);
    }


    @Override
    public <T> Result<T> submit(Callable<T> task) {
        return next().submit(task);
    }
}

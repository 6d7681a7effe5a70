/*
 * Decides when queued asynchronous calls may start and tracks every call in flight. enqueue adds
 * to readyAsyncCalls, and promoteCalls moves calls to runningAsyncCalls while they stay under
 * maxRequests overall and maxRequestsPerHost per host, then starts them on a lazily created pool
 * outside the lock. Synchronous calls are only counted, through executed and finished. Each
 * finished removes its call, promotes waiting calls, and runs idleCallback when nothing is left
 * running.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Policy on when asynchronous requests are executed.
 */
public final class Dispatcher {
    /**
     * Limits are read only during promotion, so a change takes effect on the next enqueue or
     * finished.
     */
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    /**
     * Run outside the lock once a finished call leaves no async or sync call running.
     */
    public Runnable idleCallback;

    /** Executes calls. Created lazily. */
    public ExecutorService executorService;

    /** Ready async calls in the order they'll be run. */
    public final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /** Running asynchronous calls. */
    public final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /** Running synchronous calls. */
    public final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // No core threads, no thread limit, and a SynchronousQueue: each submission takes an
            // idle thread or creates one, and idle threads exit after 60 seconds. Concurrency is
            // bounded by promoteCalls, not by the pool.
            executorService = new ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE,
                    60,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    ThreadFactoryUtils.create("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    public void enqueue(RealCall.AsyncCall call) {
        synchronized (this) {
            readyAsyncCalls.add(call);
        }
        // Promotion runs outside the enqueue lock, and promoteCalls takes the lock again itself.
        promoteCalls();

    }

    public final boolean promoteCalls() {
        List<RealCall.AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning = false;
        synchronized (this) {
            for (Iterator<RealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                RealCall.AsyncCall asyncCall = i.next();

                // The global limit stops the whole scan, while a full host only skips that call.
                // For example, with 5 calls running to host A, a queued A call waits while a B
                // call behind it still starts.
                if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
                if (runningCallsForHost(asyncCall) >= maxRequestsPerHost) continue; // Host max capacity.

                i.remove();
                executableCalls.add(asyncCall);
                runningAsyncCalls.add(asyncCall);
            }
            // Computed under the same lock as the promotion, so it already counts the calls just
            // promoted.
            isRunning = runningCallsCount() > 0;
        }

        // Calls are started after the lock is released, so executor work never runs while holding
        // the dispatcher.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            RealCall.AsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(getExecutorService());
        }

        return isRunning;
    }

    /** Returns the number of running non-web-socket calls that share a host with {@code call}. */
    public final int runningCallsForHost(RealCall.AsyncCall call) {
        int result = 0;
        for (RealCall.AsyncCall c : runningAsyncCalls) {
            // Web-socket calls do not count toward the per-host limit.
            if (c.getCall().forWebSocket) continue;
            if (c.host().equals(call.host())) result++;
        }
        return result;
    }

    /** Marks a synchronous call as in-flight. */
    public synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    public void finished(RealCall.AsyncCall call) {
        finished(runningAsyncCalls, call);
    }

    public void finished(RealCall call) {
        finished(runningSyncCalls, call);
    }

    public final <T> void finished(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            // A call that was never marked in flight, or one finished twice, throws here.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }

        // Every completion frees capacity, so waiting calls are promoted before the idle check.
        boolean isRunning = promoteCalls();

        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }
}

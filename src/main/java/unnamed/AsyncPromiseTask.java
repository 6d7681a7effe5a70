/*
 * Adapts a promise-filling task to AsyncLoader. loadFuture makes a fresh promise on the held Netty
 * executor and passes it to doExecute, which subclasses implement to complete that promise at once
 * or later. An exception thrown from doExecute fails the returned promise instead of propagating.
 */
package unnamed;

import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.Promise;

/**
 * 提交运行的任务
 */
public abstract class AsyncPromiseTask<T> implements AsyncLoader<T> {
    public final EventExecutor executor;

    public AsyncPromiseTask(EventExecutor executor) {
        Preconditions2.requireNonNull(executor, "executor");
        this.executor = executor;
    }

    public EventExecutor getExecutor() {
        return this.executor;
    }

    public abstract void doExecute(String key, Promise<T> promise) throws Exception;

    public Future<T> submitPromise(String key, Promise<T> promise) {
        Preconditions2.requireNonNull(promise, "promise");
        try {
            this.doExecute(key, promise);
        } catch (Exception e) {
            // setFailure hands back the same promise, now failed, so callers get a completed
            // future either way.
            return promise.setFailure(e);
        }
        return promise;
    }

    @Override
    public final Future<T> loadFuture(String key) {
        return this.submitPromise(key, this.getExecutor().newPromise());
    }

    @Override
    public void close() {
    }
}

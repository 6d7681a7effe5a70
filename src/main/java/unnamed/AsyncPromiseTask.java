package unnamed;

/**
 * 提交运行的任务
 */
public abstract class AsyncPromiseTask<T> implements AsyncLoader<T> {
    public final TaskFuture executor;

    public AsyncPromiseTask(TaskFuture executor) {
        Preconditions2.requireNonNull(executor, "executor");
        this.executor = executor;
    }

    public TaskFuture getExecutor() {
        return this.executor;
    }

    public abstract void doExecute(String key, Promise<T> promise) throws Exception;

    /**
     * Any exception thrown by doExecute is reported by failing the promise rather than being
     * rethrown. Otherwise the same promise is returned, and doExecute may complete it later.
     */
    public AsyncResult<T> submitPromise(String key, Promise<T> promise) {
        Preconditions2.requireNonNull(promise, "promise");
        try {
            this.doExecute(key, promise);
        } catch (Exception e) {
            return promise.failure(e);
        }
        return promise;
    }

    @Override
    public final AsyncResult<T> loadFuture(String key) {
        // Each load gets a fresh promise from the executor.
        return this.submitPromise(key, this.getExecutor().newPromise());
    }

    @Override
    public void close() {
    }
}

package unnamed;

import java.util.concurrent.RejectedExecutionException;

/**
 * Holds one shared executor that rejects every task.
 */
public final class RejectingExecutors {
    public static final Executor2 REJECTING_EXECUTOR = new Executor2() {
        @Override
        public void reject(Runnable runnable, RunnableTask task) {
            throw new RejectedExecutionException();
        }
    };

    public static Executor2 getRejectingExecutor() {
        return REJECTING_EXECUTOR;
    }
}

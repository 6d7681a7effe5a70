/*
 * Holds one shared rejection handler that throws RejectedExecutionException for every task it is
 * given, and a getter returning that same instance.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionException;

import io.netty.util.concurrent.RejectedExecutionHandler;
import io.netty.util.concurrent.SingleThreadEventExecutor;

public final class RejectingExecutors {
    public static final RejectedExecutionHandler REJECTING_EXECUTOR = new RejectedExecutionHandler() {
        @Override
        public void rejected(Runnable runnable, SingleThreadEventExecutor task) {
            // No queuing or retry: the handler never runs the task, and the submitter sees the
            // exception.
            throw new RejectedExecutionException();
        }
    };

    public static RejectedExecutionHandler getRejectingExecutor() {
        return REJECTING_EXECUTOR;
    }
}

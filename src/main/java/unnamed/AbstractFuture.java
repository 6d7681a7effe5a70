/*
 * Provides the blocking get methods of a future on top of waiting and outcome methods it inherits.
 * Both variants first wait for completion, then read the failure cause. No cause returns the
 * stored result, a CancellationException is rethrown as it is, and any other cause is wrapped in
 * an ExecutionException.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractFuture<V> implements AsyncResult<V> {
    public AbstractFuture() {
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        this.awaitCompletion();
        Throwable cause = this.getCause();
        if (cause == null) {
            return this.getResult();
        } else if (cause instanceof CancellationException) {
            throw (CancellationException) cause;
        } else {
            throw new ExecutionException(cause);
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A false return means the wait ran out before completion, so neither the result nor the
        // cause is read.
        if (!this.await(timeout, unit)) {
            throw new TimeoutException();
        } else {
            Throwable cause = this.getCause();
            if (cause == null) {
                return this.getResult();
            } else if (cause instanceof CancellationException) {
                throw (CancellationException) cause;
            } else {
                throw new ExecutionException(cause);
            }
        }
    }
}

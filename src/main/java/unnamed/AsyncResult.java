/*
 * Extends Future with a blocking wait, a timed wait, a completion listener, and queries for
 * success, the result and the failure cause.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface AsyncResult<V> extends Future<V> {
    AsyncResult<V> awaitCompletion() throws InterruptedException;

    boolean await(long timeout, TimeUnit unit) throws InterruptedException;

    AsyncResult<V> addCallback(AsyncResultListener<? extends AsyncResult<? super V>> listener);

    boolean isSuccess();

    V getResult();

    Throwable getCause();

    @Override
    boolean cancel(boolean mayInterruptIfRunning);
}

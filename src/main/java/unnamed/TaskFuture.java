/*
 * Completable that also creates settled results and new promises, and offers cancel taking a
 * Thread plus isDone.
 */
package unnamed;

public interface TaskFuture extends Completable {
    <V> AsyncResult<V> success(V result);

    <V> AsyncResult<V> failure(Throwable cause);

    boolean cancel(Thread interruptThread);

    <V> Promise<V> newPromise();

    boolean isDone();
}

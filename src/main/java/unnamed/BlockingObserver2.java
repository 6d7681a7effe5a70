/*
 * Keeps the latest value; on error clears it, keeps the error and calls countDown.
 */
package unnamed;

public final class BlockingObserver2<T> extends BaseSingleObserver<T> {
    @Override
    public void onError(Throwable e) {
        value = null;
        error = e;
        countDown();
    }

    @Override
    public void onNext(T value) {
        this.value = value;
    }
}

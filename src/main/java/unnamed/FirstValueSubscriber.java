/*
 * Keeps only the first item: it stores it, disposes upstream and counts down; once a value exists,
 * a later error is not recorded.
 */
package unnamed;

/**
 * 只需要数据流的第一项
 */
public final class FirstValueSubscriber<T> extends BaseSingleObserver<T> {

    @Override
    public void onError(Throwable t) {
        if (value == null) {
            error = t;
        }
        countDown();
    }

    @Override
    public void onNext(T t) {
        if (value == null) {
            value = t;
            upstream.dispose();
            countDown();
        }
    }

}

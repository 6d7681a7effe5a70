/*
 * Callbacks for receiving a subscription's Disposable, then items, completion and errors.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface Subscriber<T> {
    void onNext(T item);

    void onComplete();

    void onError(Throwable e);

    void onSubscribe(Disposable disposable);
}

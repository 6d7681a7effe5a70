/*
 * Callback contract for a source that ends with either one value or one error.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface SingleObserver<T> {
    void onSubscribe(Disposable disposable);

    void onSuccess(T value);

    void onError(Throwable error);
}

/*
 * An Observable that emits one fixed value and completes, and also returns that value from call().
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;

public final class ScalarObservable<T> extends Observable<T> implements ScalarSupplier<T> {
    public final T value;

    public ScalarObservable(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return this.value;
    }

    @Override
    public void subscribeActual(Observer<? super T> s) {
        // Subscribes the observer first, then run() emits the value and completes.
        ObservableScalarXMap.ScalarDisposable<T> sd = new ObservableScalarXMap.ScalarDisposable<>(s, value);
        s.onSubscribe(sd);
        sd.run();
    }
}

/*
 * A shared Observable constant that completes each subscriber at once without emitting anything.
 * Its scalar call yields null, so scalar-aware callers can treat it as an empty value.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class EmptyObservable extends Observable<Object> implements ScalarSupplier<Object> {

    public static final Observable<Object> EMPTY = new EmptyObservable();

    @Override
    public void subscribeActual(Observer<? super Object> s) {
        EmptyDisposable.complete(s);
    }

    @Override
    public Object call() {
        return null;
    }
}

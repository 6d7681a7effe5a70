/*
 * Builds a fresh ObservableSource for every subscriber by calling the supplier inside
 * subscribeActual, then subscribes the observer straight to it, so nothing is created until
 * someone subscribes.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

/**
 * 订阅时才通过 supplier 创建 ObservableSource 并订阅它。
 *
 * @param <T> 发射事件的类型。
 */
public final class DeferredObservable<T> extends Observable<T> {
    public final Callable<? extends ObservableSource<? extends T>> observableSupplier;

    public DeferredObservable(Callable<? extends ObservableSource<? extends T>> observableSupplier) {
        this.observableSupplier = observableSupplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableSource<? extends T> newObservableSource;
        try {
            Object call = observableSupplier.call();
            // A null from the supplier becomes a NullPointerException carrying this message and
            // takes the error path below.
            ObjectHelper.requireNonNull(call, "null ObservableSource supplied");
            newObservableSource = (ObservableSource<? extends T>) call;
        } catch (Throwable t) {
            // Fatal errors are rethrown. Any other error reaches the observer through
            // EmptyDisposable.error, which gives it an empty disposable and then onError, and the
            // observer is never subscribed to a source.
            Exceptions.throwIfFatal(t);
            EmptyDisposable.error(t, observer);
            return;
        }
        newObservableSource.subscribe(observer);
    }
}

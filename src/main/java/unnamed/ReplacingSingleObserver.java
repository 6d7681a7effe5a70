/*
 * Relays success and error signals to a downstream SingleObserver and stores the upstream
 * Disposable in a shared AtomicReference, so whoever holds that reference can cancel the current
 * subscription.
 */
package unnamed;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ReplacingSingleObserver<T> implements SingleObserver<T> {
    public final AtomicReference<Disposable> upstream;
    public final SingleObserver<? super T> downstream;

    public ReplacingSingleObserver(AtomicReference<Disposable> atomicReference, SingleObserver<? super T> singleObserver) {
        this.upstream = atomicReference;
        this.downstream = singleObserver;
    }

    @Override
    public void onError(Throwable th) {
        this.downstream.onError(th);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // replace swaps in the new Disposable without disposing the previous one, and disposes the
        // new one if the reference is already disposed; downstream onSubscribe is not called.
        DisposableHelper.replace(this.upstream, disposable);
    }

    @Override
    public void onSuccess(T t) {
        this.downstream.onSuccess(t);
    }
}

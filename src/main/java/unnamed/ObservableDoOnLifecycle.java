/*
 * Wraps an Observable so that each subscriber is placed behind its own DoOnLifecycleObserver,
 * which carries the subscribe and dispose callbacks. Nothing runs until a subscription happens.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class ObservableDoOnLifecycle<T> extends SourceObserver<T, T> {
    public final Consumer<? super Disposable> onSubscribeAction;
    public final ThrowingRunnable onDisposeAction;

    public ObservableDoOnLifecycle(
            Observable<T> source,
            Consumer<? super Disposable> onSubscribe,
            ThrowingRunnable onDispose) {
        super(source);
        this.onSubscribeAction = onSubscribe;
        this.onDisposeAction = onDispose;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new DoOnLifecycleObserver<>(observer, onSubscribeAction, onDisposeAction));
    }
}

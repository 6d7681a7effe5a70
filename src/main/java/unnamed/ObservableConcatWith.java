/*
 * Observable operator that emits every item of the upstream source, then subscribes to a second
 * source once the first completes, and emits the second source's items before completing. A single
 * ConcatWithObserver serves both subscriptions. A SequentialDisposable handed to the downstream
 * always holds the current upstream's disposable, so disposing stops whichever source is active.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.SequentialDisposable;

public final class ObservableConcatWith<T> extends SourceObserver<T, T> {
    public final ObservableSource<? extends T> otherSource;

    public ObservableConcatWith(ObservableSource<T> observableSource, ObservableSource<? extends T> observableSource2) {
        super(observableSource);
        this.otherSource = observableSource2;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableConcatWith.ConcatWithObserver<T> concatWithObserver = new ObservableConcatWith.ConcatWithObserver<>(observer, this.otherSource);
        // The downstream gets its disposable before any upstream subscribes, so an early dispose
        // already reaches the first source.
        observer.onSubscribe(concatWithObserver.sequentialDisposable);
        this.source.subscribe(concatWithObserver);
    }

    public static final class ConcatWithObserver<T> implements Observer<T> {
        public final Observer<? super T> downstream;
        public boolean firstPending;
        public final SequentialDisposable sequentialDisposable;
        public final ObservableSource<? extends T> otherSource;

        public ConcatWithObserver(Observer<? super T> observer, ObservableSource<? extends T> observableSource) {
            this.downstream = observer;
            this.otherSource = observableSource;
            this.firstPending = true;
            this.sequentialDisposable = new SequentialDisposable();
        }

        @Override
        public void onComplete() {
            // The first completion switches to the other source with this same observer; only the
            // second completion reaches the downstream. An error from either source ends the
            // sequence without subscribing the other.
            if (this.firstPending) {
                this.firstPending = false;
                this.otherSource.subscribe(this);
            } else {
                this.downstream.onComplete();
            }

        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // update disposes the previous upstream's disposable when the second source
            // subscribes.
            this.sequentialDisposable.update(d);
        }
    }
}

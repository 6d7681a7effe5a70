/*
 * Adapts an Observable-style source to a Maybe that emits the last item seen. Items are
 * overwritten in value until the source completes. Completion then gives onSuccess with the last
 * item, or onComplete if none arrived; an error drops any stored item.
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleToMaybe<T> extends Maybe<T> {

    public final ObservableSource<T> source;

    public SingleToMaybe(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new SingleToMaybeObserver<>(observer));
    }

    public static final class SingleToMaybeObserver<T> implements Observer<T>, Disposable {

        public final MaybeObserver<? super T> downstream;

        public Disposable upstream;

        public T value;

        public SingleToMaybeObserver(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == DisposableHelper.DISPOSED;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.validate accepts only the first subscription, and only then is
            // downstream told.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // Keeps only the latest item. For example, after 1, 2 and 3 and then completion,
            // onSuccess(3) is delivered.
            this.value = t;
        }

        @Override
        public void onError(Throwable t) {
            // Marking upstream DISPOSED on termination makes isDisposed report true afterwards.
            upstream = DisposableHelper.DISPOSED;
            value = null;

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;

            T v = value;
            // A null value means no item arrived, so the Maybe completes empty.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
            } else {
                downstream.onComplete();
            }
        }
    }
}

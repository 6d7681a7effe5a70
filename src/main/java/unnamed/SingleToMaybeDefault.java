/*
 * Turns an ObservableSource into a Single that succeeds with the last item the source emitted, or
 * with defaultValue if the source completes empty, and fails with NoSuchElementException when
 * there is neither. subscribeActual wraps each subscriber in a DefaultElementObserver, which keeps
 * the latest item and decides the outcome on completion. Errors pass straight through and drop any
 * stored item. The observer itself is the Disposable given downstream, so disposing the Single
 * disposes the source subscription.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;

public final class SingleToMaybeDefault<T> extends Single<T> {
    public final ObservableSource<T> source;
    public final T defaultValue;

    public SingleToMaybeDefault(ObservableSource<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DefaultElementObserver<>(observer, defaultValue));
    }

    public static final class DefaultElementObserver<T> implements Observer<T>, Disposable {
        public Disposable upstream;
        /**
         * Latest item seen; each onNext overwrites it, so items 1, 2, 3 leave 3.
         */
        public T value;
        public final SingleObserver<? super T> downstream;
        public final T defaultValue;

        public DefaultElementObserver(SingleObserver<? super T> downstream, T defaultValue) {
            this.downstream = downstream;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            // Needs onSubscribe to have stored upstream already; afterwards the field is set to
            // the DISPOSED marker that isDisposed checks.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == DisposableHelper.DISPOSED;
        }

        @Override
        public void onComplete() {
            // Marked terminated before signalling, so isDisposed reports true once the source has
            // finished.
            upstream = DisposableHelper.DISPOSED;
            T v = value;
            // RxJava 2 forbids null items, so null here means no item arrived. An empty source
            // with default 0 then yields 0, and with a null default the Single fails.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
            } else {
                v = defaultValue;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onError(new NoSuchElementException());
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            upstream = DisposableHelper.DISPOSED;
            value = null;
            downstream.onError(throwable);
        }

        @Override
        public void onNext(T element) {
            this.value = element;
        }

        @Override
        public void onSubscribe(Disposable subscription) {
            // validate refuses a second subscription while upstream is already set, so downstream
            // receives onSubscribe at most once.
            if (DisposableHelper.validate(upstream, subscription)) {
                upstream = subscription;
                downstream.onSubscribe(this);
            }
        }
    }
}

/*
 * Emits, as a Single, the item at a zero-based index of an Observable source. If the source
 * completes first, it emits the default value, or a NoSuchElementException when there is no
 * default. subscribeActual wraps the downstream SingleObserver in ElementAtObserver. That observer
 * counts items, disposes the upstream once the index is reached, and uses its done flag to drop
 * later signals. fuseToObservable lets RxJava swap this Single for the Observable form of the same
 * operator.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.observable.ObservableElementAt;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.NoSuchElementException;

public final class ElementAtOperator<T> extends Single<T> implements FuseToObservable<T> {

    public final ObservableSource<T> source;

    public final long index;

    public final T defaultValue;

    public ElementAtOperator(ObservableSource<T> source, long index, T defaultValue) {
        this.source = source;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public Observable<T> fuseToObservable() {
        // The true flag is ObservableElementAt's errorOnFewer option, so that form also fails when
        // too few items arrive and there is no default.
        return RxJavaPlugins.onAssembly(new ObservableElementAt<T>(source, index, defaultValue, true));
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ElementAtObserver<T>(observer, index, defaultValue));
    }

    public static final class ElementAtObserver<T> implements Observer<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public final long index;

        public final T defaultValue;

        public Disposable upstream;

        /**
         * Counts the items seen before the target; it stops growing once the target item is
         * emitted.
         */
        public long count;

        public boolean done;

        public ElementAtObserver(SingleObserver<? super T> actual, long index, T defaultValue) {
            this.downstream = actual;
            this.index = index;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, so upstream is set exactly once before any
            // other signal.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // With index 2, items A and B raise count to 1 and 2, and item C then matches and is
            // emitted.
            long c = count;
            if (c == index) {
                done = true;
                // Disposing before onSuccess stops further items, and done drops any that still
                // slip through.
                upstream.dispose();
                downstream.onSuccess(t);
            } else {
                count = c + 1;
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // The downstream has already terminated, so late errors go to the global RxJava
                // error handler instead.
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Reached only when fewer than index + 1 items arrived; a null default becomes an
            // error rather than a null success.
            if (!done) {
                done = true;
                T v = defaultValue;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onError(new NoSuchElementException());
                }
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}

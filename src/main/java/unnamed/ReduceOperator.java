/*
 * Folds an Observable source into one value with a reducer and emits it as a Maybe. The Maybe
 * completes empty when the source emits nothing. ReduceObserver keeps the running value between
 * items, starting from the first item and applying the reducer to each later one. It passes the
 * result downstream on completion. A reducer failure disposes the upstream and ends the Maybe with
 * that error, and the done flag ignores all later signals.
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Reduces a sequence via a function into a single value or completes empty if the
 * source is empty.
 *
 * @param <T> the value type
 */
public final class ReduceOperator<T> extends Maybe<T> {
    public final ObservableSource<T> source;

    public final ThrowingBiFunction<T, T, T> reducer;

    public ReduceOperator(ObservableSource<T> source, ThrowingBiFunction<T, T, T> reducer) {
        this.source = source;
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new ReduceObserver<T>(observer, reducer));
    }

    public static final class ReduceObserver<T> implements Observer<T>, Disposable {
        public final MaybeObserver<? super T> downstream;

        public final ThrowingBiFunction<T, T, T> reducer;

        public Disposable upstream;

        /**
         * A null value means no item yet, which is what lets onComplete tell an empty source
         * apart.
         */
        public T value;

        public boolean done;

        public ReduceObserver(MaybeObserver<? super T> actual, ThrowingBiFunction<T, T, T> reducer) {
            this.downstream = actual;
            this.reducer = reducer;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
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

            T v = value;

            // The first item seeds the value without calling the reducer: summing 1, 2, 3 gives 1,
            // then 3, then 6.
            if (v == null) {
                value = t;
            } else {
                try {
                    // A null result would be mistaken for "no item yet", so it is turned into an
                    // error instead.
                    v = ObjectHelper.requireNonNull(reducer.apply(v, t), "The reducer returned a null value");
                } catch (Throwable ex) {
                    // Fatal errors are rethrown, while others cancel the source and go through
                    // onError, which sets done so later items are dropped.
                    Exceptions.throwIfFatal(ex);
                    upstream.dispose();
                    onError(ex);
                    return;
                }
                value = v;
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;
            // Clearing the value lets the partial result be garbage-collected once the sequence
            // ends.
            value = null;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            // The value is read and cleared before signalling, so it is released whichever branch
            // runs.
            T v = value;
            value = null;
            // Single-item sources succeed with that item unchanged; empty ones complete without a
            // value.
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onComplete();
            }
        }
    }

}

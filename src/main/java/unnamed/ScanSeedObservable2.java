/*
 * Each Single subscriber gets a ScanSeedObserver subscribed to the source. The observer folds
 * every item into its accumulator, starting from the seed, and emits the last value on completion.
 * The accumulator also acts as the terminal flag: once it is null, later items, completions and
 * errors are not forwarded downstream, and stray errors go to RxJavaPlugins. A null seed therefore
 * means nothing is ever emitted downstream.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Reduces the upstream values with a reducer function and emits the final
 * accumulated value to subscribers as a Single and allowing the cancellation of the sequence.
 *
 * @param <T> the upstream value type
 * @param <R> the reduced output type
 *
 */
public final class ScanSeedObservable2<T, R> extends Single<R> {

    public final ObservableSource<T> source;

    public final R seed;

    public final ThrowingBiFunction<R, ? super T, R> reducer;

    public ScanSeedObservable2(ObservableSource<T> source, R seed,
                               ThrowingBiFunction<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        // Each subscription builds its own observer, so accumulated state is never shared between
        // subscribers.
        source.subscribe(new ScanSeedObserver<T, R>(observer, reducer, seed));
    }

    public static final class ScanSeedObserver<T, R> implements Observer<T>, Disposable {

        public final SingleObserver<? super R> downstream;

        public final ThrowingBiFunction<R, ? super T, R> reducer;

        public Disposable upstream;

        public R accumulator;

        public ScanSeedObserver(SingleObserver<? super R> downstream, ThrowingBiFunction<R, ? super T, R> reducer, R seed) {
            this.downstream = downstream;
            this.accumulator = seed;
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
        public void onSubscribe(Disposable upstream) {
            // validate rejects a second upstream, so only the first one is stored and announced
            // downstream.
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {

            R a = accumulator;

            // A null accumulator means the sequence has already terminated, so late items are
            // dropped. Example: seed 0 with a summing reducer over 1, 2, 3 gives 1, then 3, then
            // 6.
            if (a != null) {
                try {
                    R result = reducer.apply(a, value);
                    ObjectHelper.requireNonNull(result, "The reducer returned a null value");
                    accumulator = result;
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // Upstream is disposed before signalling, so no more items arrive after the
                    // reducer fails.
                    upstream.dispose();
                    onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            // Clearing the accumulator makes this the single terminal signal; any error after
            // termination goes to the global handler instead.
            if (accumulator != null) {
                accumulator = null;
                downstream.onError(t);
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            R a = accumulator;
            if (a != null) {
                accumulator = null;
                downstream.onSuccess(a);
            }
        }
    }
}

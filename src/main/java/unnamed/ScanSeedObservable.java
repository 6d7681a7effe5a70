package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

/**
 * Subscribes the source with an accumulating observer, starting from a seed
 * value obtained from the seed supplier.
 *
 * @param <T> the source value type
 * @param <R> the result value type
 */
public final class ScanSeedObservable<T, R> extends RxObservable<R> {

    public final ObservableSource<T> source;

    public final Callable<R> seedSupplier;

    public final ThrowingBiFunction<R, ? super T, R> accumulator;

    public ScanSeedObservable(ObservableSource<T> source, Callable<R> seedSupplier, ThrowingBiFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    public void subscribeActual(RxObserver<? super R> s) {
        // 创建seed
        R seed;

        try {
            // The seed is created per subscriber, so each subscription starts from its own fresh
            // seed.
            seed = seedSupplier.call();

            // A null seed is rejected and goes to the error path below like any exception from the
            // supplier.
            ObjectHelper.requireNonNull(seed, "The seedSupplier returned a null value");
        } catch (Throwable e) {
            // Fatal errors are rethrown; others are sent to the subscriber as onError with an
            // empty disposable, and the source is never subscribed.
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, s);
            return;
        }

        // 调用this.source的subscribe方法
        source.subscribe(new ScanObservable.SeedObserver<>(s, accumulator, seed));
    }
}

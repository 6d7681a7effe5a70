/*
 * Map operator: subscribing wraps the downstream observer in a MapObserver, which applies the
 * function to each upstream item and rejects null results. It runs in push mode through onNext, or
 * in fused mode through poll, where each queued item is mapped as it is pulled. Both paths use the
 * same mapper and the same non-null rule.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.BasicFuseableObserver;

/**
 * Maps each upstream item into another item.
 *
 * @param <T> the source value type
 * @param <U> the result value type
 */
public final class ObservableMap<T, U> extends SourceObserver<T, U> {

    public final Function<? super T, ? extends U> function;

    public ObservableMap(ObservableSource<T> source, Function<? super T, ? extends U> mapper) {
        super(source);
        this.function = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super U> t) {
        // Each subscription gets its own MapObserver, and all of them share the one function.
        source.subscribe(new MapObserver<>(t, function));
    }

    public static final class MapObserver<T, U> extends BasicFuseableObserver<T, U> {

        public final Function<? super T, ? extends U> mapper;

        public MapObserver(Observer<? super U> actual, Function<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }


        /**
         * Fusion modes: when sourceMode is non-zero, items are pulled through poll() instead. Only a null
         * signal is passed downstream here.
         */
        @Override
        public void onNext(T t) {
            // done is checked first so nothing is emitted after termination.
            if (done) {
                return;
            }

            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U v;

            try {
                v = mapper.apply(t);
                ObjectHelper.requireNonNull(v, "The mapper function returned a null value.");
            } catch (Throwable ex) {
                // A mapper exception or a null result ends the stream through fail(ex) instead of
                // being thrown to the upstream caller.
                fail(ex);
                return;
            }
            downstream.onNext(v);
        }

        @Override
        public U poll() throws Exception {
            T t = qd.poll();
            if (t == null) {
                return null;
            }
            // Fused path: mapper errors propagate to the caller of poll(). A null from the queue
            // means it is empty, not a mapped value.
            U v = mapper.apply(t);
            ObjectHelper.requireNonNull(v, "The mapper function returned a null value.");
            return v;
        }

        @Override
        public int requestFusion(int mode) {
            // Asks the upstream for the same fusion mode unless the request includes the
            // thread-boundary flag. In that case fusion is declined and items arrive through
            // onNext, so the mapper is not moved onto the draining thread.
            return transitiveBoundaryFusion(mode);
        }
    }
}

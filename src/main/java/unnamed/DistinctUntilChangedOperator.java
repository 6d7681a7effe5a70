/*
 * Drops each value whose key the comparer reports equal to the key of the value just before it;
 * the first value always passes. The operator only wraps its source, and each subscription gets
 * its own state object holding the previous key, which filters both pushed values in onNext and
 * pulled values in fused poll.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.internal.observers.BasicFuseableObserver;

/**
 * Filters out consecutive elements whose keys the comparer considers equal.
 *
 * <p>The comparer is called with the last key as the first argument
 * and the current key as the second argument.
 *
 * @param <T> the upstream value type
 * @param <K> the key returned by the key selector and used in the comparison
 */
public final class DistinctUntilChangedOperator<T, K> extends SourceObserver<T, T> {
    public final ThrowingFunction<? super T, K> keySelector;

    public final ThrowingBiPredicate<? super K, ? super K> comparer;

    public DistinctUntilChangedOperator(ObservableSource<T> source, ThrowingFunction<? super T, K> keySelector, ThrowingBiPredicate<? super K, ? super K> comparer) {
        super(source);
        this.keySelector = keySelector;
        this.comparer = comparer;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new DistinctUntilChangedSubscriber<>(observer, keySelector, comparer));
    }

    public static final class DistinctUntilChangedSubscriber<T, K> extends BasicFuseableObserver<T, T> {

        public final ThrowingFunction<? super T, K> keySelector;

        public final ThrowingBiPredicate<? super K, ? super K> comparer;

        /**
         * Key of the most recently seen value, whether emitted or not; meaningful only once
         * hasValue is set.
         */
        public K lastKey;

        public boolean hasValue;

        public DistinctUntilChangedSubscriber(Observer<? super T> actual, ThrowingFunction<? super T, K> keySelector, ThrowingBiPredicate<? super K, ? super K> comparer) {
            super(actual);
            this.keySelector = keySelector;
            this.comparer = comparer;
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }

            // a fused mode delivers values through poll()
            if (sourceMode != 0) {
                downstream.onNext(value);
                return;
            }

            K key;
            try {
                key = keySelector.apply(value);

                boolean equal;
                if (hasValue) {
                    equal = comparer.test(lastKey, key);
                    // The key is stored even when equal, so each value is compared with its direct
                    // predecessor: keys 1, 1, 2 emit the first and third values.
                    lastKey = key;
                    if (equal) {
                        return;
                    }
                } else {
                    hasValue = true;
                    lastKey = key;
                }
            } catch (Throwable e) {
                // A throwing selector or comparer ends the stream with that error through fail,
                // and the value is not emitted.
                fail(e);
                return;
            }

            downstream.onNext(value);
        }

        @Override
        public int requestFusion(int mode) {
            // Allows fusion only when upstream supports it and refuses a thread-boundary mode,
            // since the selector and comparer must not run on another thread.
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public T poll() throws Exception {
            // Loops past duplicates so one call returns the next distinct value, or null once the
            // fused queue is empty; selector or comparer exceptions go to the caller.
            for (;;) {
                T v = qd.poll();
                if (v == null) {
                    return null;
                }

                K key = keySelector.apply(v);
                if (!hasValue) {
                    hasValue = true;
                    lastKey = key;
                    return v;
                }

                if (!comparer.test(lastKey, key)) {
                    lastKey = key;
                    return v;
                }

                // Duplicate: keep its key and pull again.
                lastKey = key;
            }
        }
    }
}

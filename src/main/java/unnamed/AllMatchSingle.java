/*
 * Resolves to true when every item of an ObservableSource passes the predicate, and to false at
 * the first item that fails. Each subscription wraps the SingleObserver in a new AllMatchObserver.
 * That observer tests items as they arrive and cancels the upstream on the first failure or on a
 * predicate exception. Its done flag ensures the downstream gets exactly one of onSuccess or
 * onError. fuseToObservable hands the same source and predicate to ObservableAll for callers that
 * want an Observable result.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.observable.ObservableAll;
import io.reactivex.plugins.RxJavaPlugins;

public final class AllMatchSingle<T> extends Single<Boolean>
        implements FuseToObservable<Boolean> {
    public final ObservableSource<T> source;
    public final Predicate<? super T> predicate;

    public AllMatchSingle(ObservableSource<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public Observable<Boolean> fuseToObservable() {
        return RxJavaPlugins.onAssembly(new ObservableAll<T>(source, predicate));
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> observer) {
        source.subscribe(new AllMatchObserver<T>(observer, predicate));
    }

    public static final class AllMatchObserver<T> implements Observer<T>, Disposable {
        public final SingleObserver<? super Boolean> downstream;

        public final Predicate<? super T> predicate;

        public Disposable upstream;

        /**
         * Set once a result or error has been sent; after that, items are ignored and late errors
         * go to RxJavaPlugins instead of the downstream.
         */
        public boolean done;

        public AllMatchObserver(SingleObserver<? super Boolean> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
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
            // validate refuses a second subscription while upstream is already set, so
            // downstream.onSubscribe runs at most once per observer.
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

            boolean b;
            try {
                b = predicate.test(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            // Short-circuits: with predicate x > 0 and items 3, 5, -1, 7, the -1 disposes the
            // upstream and sends false, and the done check ignores 7 if it still arrives.
            if (!b) {
                done = true;
                upstream.dispose();
                downstream.onSuccess(false);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            // Reaching completion with no failing item yields true, including for an empty source.
            done = true;
            downstream.onSuccess(true);
        }
    }
}

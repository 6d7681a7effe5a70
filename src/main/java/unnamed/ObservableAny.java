/*
 * Reduces a source stream to a single Boolean. AnyObserver subscribes upstream and tests each
 * item; on the first match it disposes upstream, emits true and completes. If the source completes
 * without a match, it emits false. An error from the source or the predicate is forwarded once.
 * The done flag ensures that only one terminal outcome reaches downstream.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Emits a single Boolean value that indicates whether any of the items
 * emitted by the source ObservableSource satisfies a condition.
 *
 * @param <T> the value type of the source
 */
public final class ObservableAny<T> extends SourceObserver<T, Boolean> {

    public final Predicate<? super T> predicate;

    public ObservableAny(ObservableSource<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super Boolean> observer) {
        source.subscribe(new AnyObserver<T>(observer, predicate));
    }

    public static final class AnyObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super Boolean> downstream;

        public final Predicate<? super T> predicate;

        public Disposable upstream;

        public boolean done;

        public AnyObserver(Observer<? super Boolean> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(final Disposable s) {
            // validate rejects a second subscription, so upstream is set once before downstream
            // receives this observer as its Disposable.
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // Items arriving after a match or a terminal event are ignored.
            if (done) {
                return;
            }

            boolean b;
            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                // Fatal errors are rethrown; other errors cancel upstream and end the stream with
                // that error.
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }

            if (b) {
                // done is set before emitting, so a late onComplete from upstream cannot add a
                // false.
                done = true;
                upstream.dispose();

                downstream.onNext(true);
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // An error after termination goes to the global handler, because downstream
                // already got its terminal event.
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Completion without any match yields false, so an empty source also emits false.
            if (!done) {
                done = true;
                downstream.onNext(false);
                downstream.onComplete();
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

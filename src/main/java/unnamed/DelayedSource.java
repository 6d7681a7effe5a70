/*
 * Delays subscribing to source until other emits its first item or completes. Downstream gets a
 * single SequentialDisposable, first filled with other's subscription and then with source's, so
 * disposing it reaches whichever stage is current. After the switch, SourceObserver passes every
 * signal straight to downstream.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Delays the actual subscription to the main source until the other
 * Observable fires an event or completes.
 *
 * @param <T> the element type of the main source
 * @param <U> the element type of the other source
 */
public final class DelayedSource<T, U> extends Observable<T> {

    public final ObservableSource<? extends T> source;

    public final ObservableSource<U> other;

    public DelayedSource(ObservableSource<? extends T> source, ObservableSource<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer<? super T> apm) {
        SequentialDisposable serial = new SequentialDisposable();
        apm.onSubscribe(serial);

        // The main source is subscribed only from OtherObserver.onComplete, never directly here.
        OtherObserver otherObserver = new OtherObserver(serial, apm);
        other.subscribe(otherObserver);
    }

    public final class OtherObserver implements Observer<U> {

        public final SequentialDisposable serial;

        public final Observer<? super T> downstream;

        /**
         * Guards against starting source twice: only the first onNext, onComplete or onError acts.
         * It is a plain field and relies on other signalling serially.
         */
        public boolean done;

        public OtherObserver(SequentialDisposable serial, Observer<? super T> downstream) {
            this.serial = serial;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            serial.update(d);
        }

        @Override
        public void onNext(U value) {
            // The first item counts as the trigger. Later items and the final completion are
            // ignored through done.
            onComplete();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // An error after the trigger can no longer reach downstream, so it goes to the
                // global RxJava error handler.
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            source.subscribe(new SourceObserver());
        }

        public final class SourceObserver implements Observer<T> {

            @Override
            public void onSubscribe(Disposable d) {
                // Swaps the source's subscription into the shared disposable in place of other's.
                serial.update(d);
            }

            @Override
            public void onNext(T value) {
                downstream.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }

        }

    }

}

/*
 * Shifts events from the source later in time on one scheduler worker per subscription. Values and
 * completion are delayed by the fixed amount; errors are too when delayError is set, and otherwise
 * they are scheduled at once. The error and completion tasks dispose the worker after signalling,
 * which drops any tasks still queued. Without delayError the downstream is wrapped in a
 * SerializedObserver.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.observers.SerializedObserver;

import java.util.concurrent.TimeUnit;

public final class ObservableDelay<T> extends SourceObserver<T, T> {
    public final long delay;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    public final boolean delayError;

    public ObservableDelay(ObservableSource<T> source, long delay, TimeUnit unit,
                           Scheduler scheduler, boolean delayError) {
        super(source);
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Observer<T> s;
        if (delayError) {
            s = (Observer<T>)observer;
        } else {
            s = new SerializedObserver<T>(observer);
        }

        // DelayObserver takes this worker and disposes it on dispose, error or completion.
        Scheduler.Worker w = scheduler.createWorker();

        source.subscribe(new DelayObserver<T>(s, delay, unit, w, delayError));
    }

    public static final class DelayObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final long delay;
        public final TimeUnit unit;
        public final Scheduler.Worker worker; 
        public final boolean delayError;

        public Disposable upstream;

        public DelayObserver(Observer<? super T> actual,
                      long delay, TimeUnit unit,
                      Scheduler.Worker worker, boolean delayError) {
            this.downstream = actual;
            this.delay = delay;
            this.unit = unit;
            this.worker = worker;
            this.delayError = delayError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate disposes and rejects a second upstream, so upstream is assigned only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // Downstream receives this observer as its Disposable, so disposing it cancels
                // both upstream and the worker.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            worker.schedule(new OnNextTask(t), delay, unit);
        }

        @Override
        public void onError(Throwable t) {
            // Example: with a 2-second delay, an error right after a value arrives after that
            // value when delayError is true. When false it runs at once, disposes the worker, and
            // the pending value is never delivered.
            worker.schedule(new OnErrorTask(t), delayError ? delay : 0, unit);
        }

        @Override
        public void onComplete() {
            worker.schedule(new OnCompleteTask(), delay, unit);
        }

        @Override
        public void dispose() {
            upstream.dispose();
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Reports the worker's state, so it also becomes true once an error or completion has
            // been delivered.
            return worker.isDisposed();
        }

        public final class OnNextTask implements Runnable {
            public final T value;

            public OnNextTask(T value) {
                this.value = value;
            }

            @Override
            public void run() {
                downstream.onNext(value);
            }
        }

        public final class OnErrorTask implements Runnable {
            public final Throwable value;

            public OnErrorTask(Throwable value) {
                this.value = value;
            }

            @Override
            public void run() {
                try {
                    downstream.onError(value);
                } finally {
                    // Disposing in finally stops further scheduled tasks even if the downstream
                    // call throws.
                    worker.dispose();
                }
            }
        }

        public final class OnCompleteTask implements Runnable {
            @Override
            public void run() {
                try {
                    downstream.onComplete();
                } finally {
                    worker.dispose();
                }
            }
        }
    }
}

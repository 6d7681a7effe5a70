/*
 * RxJava operator that forwards every event from its source unchanged. subscribeActual wraps each
 * subscriber in a PassThroughObserver, which also relays dispose and isDisposed to the upstream
 * Disposable.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class PassThroughObservable<T> extends SourceObserver<T,T> {

    public PassThroughObservable(ObservableSource<T> source) {
        super(source);
    }


    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new PassThroughObserver<T>(observer));
    }

    public static final class PassThroughObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;

        public Disposable upstream;

        public PassThroughObserver(Observer<? super T> downstream) {
            this.downstream=downstream;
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
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            // validate accepts only the first onSubscribe; downstream receives this wrapper, so
            // disposing downstream disposes the source.
            if(DisposableHelper.validate(this.upstream, upstream)){
                this.upstream=upstream;
                downstream.onSubscribe(this);
            }
        }
    }
}

/*
 * RxJava operator that passes at most count items from its source, then completes and disposes the
 * source. Each subscriber gets its own TakeObserver with a remaining counter and a done flag;
 * events after completion or error are dropped, and a late error goes to RxJavaPlugins.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class TakeObservable<T> extends SourceObserver<T,T> {

    public final long count;

    public TakeObservable(ObservableSource<T> source, long count) {
        super(source);
        this.count=count;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new TakeObserver<T>(observer,count));
    }

    public static final class TakeObserver<T> implements Observer<T>, Disposable{
        public final Observer<? super T> downstream;

        public long remaining;

        public Disposable upstream;

        public boolean done;

        public TakeObserver(Observer<? super T> downstream, long count){
            this.downstream=downstream;
            this.remaining=count;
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
            if(!done){
                done=true;
                // Disposes the source first so it stops producing, then completes downstream once;
                // done guards against a second completion.
                upstream.dispose();
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            if(done){
                // A late error is sent to the global handler instead of downstream, which has
                // already terminated.
                RxJavaPlugins.onError(e);
                return;
            }
            done=true;
            upstream.dispose();
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            if(done){
                return;
            }

            long r=remaining;
            // Compares the value before decrement, so with remaining 0 or negative the item is
            // dropped. E.g. count 2: first item leaves remaining 1 and stop false; the second
            // leaves 0 and stop true.
            if(r--<=0){
                return;
            }

            remaining=r;
            boolean stop=r==0;

            // The last item is emitted before onComplete, so downstream sees it first.
            downstream.onNext(t);

            if(stop){
                onComplete();
            }
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            if(DisposableHelper.validate(this.upstream, upstream)){
                this.upstream=upstream;
                // With count 0, downstream never gets this observer: EmptyDisposable.complete
                // gives it an empty Disposable and completes it, and the source is disposed at
                // once. A negative count subscribes normally, but onNext then drops every item.
                if(remaining==0){
                    done=true;
                    upstream.dispose();
                    EmptyDisposable.complete(downstream);
                }else {
                    downstream.onSubscribe(this);
                }

            }
        }
    }
}

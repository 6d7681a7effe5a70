/*
 * Wraps a downstream Observer so that a consumer runs when the upstream subscription arrives and a
 * runnable runs when the chain is disposed. The wrapper hands itself downstream as the Disposable,
 * so a downstream dispose call goes through dispose() here before it reaches the upstream. The
 * upstream field also serves as the termination marker: onError, onComplete and dispose each set
 * it to DISPOSED, and later terminal events are then dropped or sent to RxJavaPlugins.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

@SuppressWarnings({"NullableProblems", "unchecked", "rawtypes"})
public final class DoOnLifecycleObserver<T> implements Observer<T>, Disposable {
    public final Consumer<? super Disposable> onSubscribeAction;
    public final ThrowingRunnable onDisposeAction;
    public final Observer<? super T> downstream;

    public Disposable upstream;

    public DoOnLifecycleObserver(Observer<? super T> downstream, Consumer<? super Disposable> onSubscribeAction,
                          ThrowingRunnable onDisposeAction) {
        this.downstream = downstream;
        this.onSubscribeAction = onSubscribeAction;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void onSubscribe(Disposable d) {
        try {
            onSubscribeAction.accept(d);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            d.dispose();
            this.upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(e, downstream);
            return;
        }

        // validate refuses a second subscription when upstream is already set, and disposes the
        // new one.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        if (upstream != DisposableHelper.DISPOSED) {
            this.upstream = DisposableHelper.DISPOSED;
            downstream.onError(t);
        } else {
            // An error that arrives after termination or disposal cannot reach the downstream, so
            // it goes to the global error handler.
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (upstream != DisposableHelper.DISPOSED) {
            this.upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }

    @Override
    public void dispose() {
        // The upstream is read into a local first because the field is overwritten with DISPOSED
        // before the real upstream is disposed.
        Disposable d = upstream;
        if (d != DisposableHelper.DISPOSED) {
            this.upstream = DisposableHelper.DISPOSED;
            try {
                onDisposeAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
            // The upstream is still disposed when the dispose action threw, because that error is
            // only reported.
            d.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}

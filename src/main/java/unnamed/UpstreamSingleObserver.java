package unnamed;

import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards success and error signals to a downstream callback and
 * replaces the shared upstream reference when subscribed.
 *
 * @param <R> the value type
 */
public final class UpstreamSingleObserver<R> implements SingleObserver<R> {

    public final AtomicReference<Disposable> upstream;

    public final MaybeObserver<? super R> downstream;

    public UpstreamSingleObserver(AtomicReference<Disposable> ref, MaybeObserver<? super R> downstream) {
        this.upstream = ref;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable throwable) {
        downstream.onError(throwable);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Swaps in the new upstream without disposing the previous one. If the reference was
        // already disposed, the new disposable is disposed instead.
        DisposableHelper.replace(upstream, disposable);
    }

    @Override
    public void onSuccess(R r) {
        downstream.onSuccess(r);
    }
}

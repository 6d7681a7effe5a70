package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A base {@link Observer} that keeps the upstream {@link Disposable} and disposes it on {@link #dispose()}.
 *
 * @param <T> the value type received and consumed by this Observer implementation
 */
public abstract class DisposableObserverBase<T> implements Observer<T>, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    /**
     * Disposes the current Disposable.
     */
    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    @Override
    public final boolean isDisposed() {
        // Reports disposed only once the reference holds the shared DISPOSED marker, not just when
        // it is cleared.
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    /**
     * Called once the single upstream Disposable is set via {@link #onSubscribe(Disposable)}.
     */
    public void onStart() {
        // default empty no-op
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // setOnce rejects a second upstream, so onStart runs at most once per instance.
        if (EndConsumerHelper.setOnce(upstream, disposable, getClass())) {
            onStart();
        }
    }
}

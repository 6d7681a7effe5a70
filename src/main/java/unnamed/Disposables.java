package unnamed;

import io.reactivex.disposables.RunnableDisposable;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class Disposables {

    /**
     * Wraps the given Runnable into a Disposable.
     *
     * @param run the Runnable to wrap, must not be {@code null}
     * @return the new Disposable instance.
     */
    public static Disposable fromRunnable(Runnable run) {
        // A null runnable throws here with the message "run is null".
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    /** A no-op disposable. */
    public static Disposable empty() {
        // Always the same shared instance.
        return EmptyDisposable.INSTANCE;
    }
}

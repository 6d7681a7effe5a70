package unnamed;

import io.reactivex.Emitter;
import io.reactivex.disposables.Disposable;

/**
 * Emitter that also lets the producer attach a Disposable or Cancellable and check disposal.
 */
public interface DisposableEmitter<T> extends Emitter<T> {

    /**
     * Sets a Disposable on this emitter.
     * @param d the disposable
     */
    void setDisposable(Disposable d);

    /**
     * Sets a cancellation function for this emitter.
     * @param c the cancellation function
     */
    void setCancellable(Cancellable c);

    /**
     * Returns whether this emitter is disposed.
     * @return true if the emitter is disposed
     */
    boolean isDisposed();
}

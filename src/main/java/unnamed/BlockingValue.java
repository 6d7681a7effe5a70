package unnamed;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

/**
 * An observer that can await the resulting value via a latch technique.
 * @param <T> the value type received
 */
public final class BlockingValue<T> extends CountDownLatch
implements SingleObserver<T>, CompletableObserver, MaybeObserver<T> {

    /**
     * Written before countDown and read after await; the latch orders these accesses across
     * threads.
     */
    public T value;
    public Throwable error;

    public Disposable upstream;

    /**
     * volatile because cancel may run on a different thread than onSubscribe.
     */
    public volatile boolean disposed;

    /**
     * Constructs a BlockingValue.
     */
    public BlockingValue() {
        super(1);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.upstream = d;
        // May already been disposed by calls to cancel()
        if (disposed) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }

    @Override
    public void onError(Throwable e) {
        this.error = e;
        countDown();
    }

    @Override
    public void onComplete() {
        countDown();
    }

    /**
     * Block until the source calls onSuccess, onComplete or onError, then return the
     * successful value (or null if no value was received)
     * or throw an exception if onError was called.
     * @return the success value
     * @throws RuntimeException that wraps an InterruptedException if the  wait is interrupted or the
     * source terminates with an error.
     */
    public T blockingGet() {
        // Skips the wait once terminated; BlockingHelper.verifyNonBlocking runs only when waiting
        // is needed.
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // Interruption cancels the upstream before rethrowing.
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        // An error wins over a value. After onComplete with no value, null is returned.
        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }

    /**
     * Cancels the potential resulting value.
     */
    public void cancel() {
        disposed = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }
}

/*
 * Runs RxJava observable sources on the calling thread and returns only when they finish.
 * blockingSubscribe has a BlockingObserver fill a queue with signals and replays them one by one
 * to the given observer on the caller's thread. blockingAwait ignores items and waits only for
 * termination, then rethrows any error. blockingForEach wraps its three callbacks in a
 * LambdaObserver and hands it to blockingSubscribe.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.BlockingObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.BlockingIgnoringReceiver;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class BlockingSubscribes {

    public static <T> void blockingSubscribe(ObservableSource<? extends T> o, Observer<? super T> subscriber) {
        BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        BlockingObserver<T> bs = new BlockingObserver(queue);
        // The subscriber receives bs as its disposable before the source starts, so disposing it
        // from inside a callback stops the loop at the next isDisposed check.
        subscriber.onSubscribe(bs);
        o.subscribe(bs);

        while (!bs.isDisposed()) {
            // poll is tried first so queued signals are drained without blocking; take waits only
            // when the queue is empty.
            Object v = queue.poll();

            if (v == null) {
                try {
                    v = queue.take();
                } catch (InterruptedException ex) {
                    // On interrupt the upstream is disposed and the InterruptedException goes to
                    // onError, so the caller sees the interruption as an error rather than a
                    // silent return.
                    bs.dispose();
                    subscriber.onError(ex);
                    return;
                }
            }

            // The loop ends when bs was disposed while waiting, when the TERMINATED marker
            // arrives, or when acceptFull has just delivered onComplete or onError and so returns
            // true.
            if (bs.isDisposed()
                    || v == BlockingObserver.TERMINATED
                    || NotificationLite.acceptFull(v, subscriber)) {
                return;
            }
        }
    }

    public static <T> void blockingAwait(ObservableSource<? extends T> source) {
        BlockingIgnoringReceiver blockingConsumer = new BlockingIgnoringReceiver();
        // Items go to an empty consumer; blockingConsumer serves as both the error handler and the
        // completion action, so either terminal event releases the wait.
        LambdaObserver<T> lambdaObserver = new LambdaObserver<>(Functions.emptyConsumer(), blockingConsumer, blockingConsumer, Functions.emptyConsumer());
        source.subscribe(lambdaObserver);
        BlockingHelper.awaitForComplete(blockingConsumer, lambdaObserver);
        Throwable throwable = blockingConsumer.error;
        if (throwable != null) {
            // A stored error is rethrown as an unchecked exception, wrapping checked throwables.
            throw ExceptionHelper.wrapOrThrow(throwable);
        }
    }

    public static <T> void blockingForEach(ObservableSource<? extends T> source, Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        // Each callback is checked before subscribing, so a null fails fast instead of mid-stream.
        ObjectHelper.requireNonNull(onNext, "onNext is null");
        ObjectHelper.requireNonNull(onError, "onError is null");
        ObjectHelper.requireNonNull(onComplete, "onComplete is null");
        blockingSubscribe(source, new LambdaObserver(onNext, onError, onComplete, Functions.emptyConsumer()));
    }
}

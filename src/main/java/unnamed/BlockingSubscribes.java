package unnamed;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.BlockingObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class BlockingSubscribes {

    /**
     * Blocks the calling thread until the source terminates or the observer is disposed, replaying
     * queued events to the subscriber on that thread.
     */
    public static <T> void blockingSubscribe(fl1<? extends T> o, hl1<? super T> subscriber) {
        BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        BlockingObserver<T> bs = new BlockingObserver(queue);
        subscriber.onSubscribe(bs);
        o.subscribe(bs);

        while (!bs.isDisposed()) {
            // Queued events are drained with poll so they never block; take blocks only when the
            // queue is empty.
            Object v = queue.poll();

            if (v == null) {
                try {
                    v = queue.take();
                } catch (InterruptedException ex) {
                    // Upstream is disposed before onError so that nothing more is queued after the
                    // error is delivered.
                    bs.dispose();
                    subscriber.onError(ex);
                    return;
                }
            }

            // The loop stops on disposal, on the terminal marker, or when acceptFull reports that
            // a terminal notification was delivered.
            if (bs.isDisposed()
                    || v == BlockingObserver.TERMINATED
                    || NotificationLite.acceptFull(v, subscriber)) {
                return;
            }
        }
    }

    public static <T> void blockingAwait(fl1<? extends T> source) {
        as1 blockingConsumer = new as1();
        LambdaObserver<T> lambdaObserver = new LambdaObserver<>(Functions.d(), blockingConsumer, blockingConsumer, Functions.d());
        source.subscribe(lambdaObserver);
        zr1.a(blockingConsumer, lambdaObserver);
        // An error captured by blockingConsumer is rethrown on the calling thread after the wait.
        Throwable throwable = blockingConsumer.a;
        if (throwable != null) {
            throw ExceptionHelper.a(throwable);
        }
    }

    public static <T> void blockingForEach(fl1<? extends T> source, yl1<? super T> onNext, yl1<? super Throwable> onError, sl1 onComplete) {
        // All three callbacks are required and are rejected up front if null.
        mm1.a(onNext, "onNext is null");
        mm1.a(onError, "onError is null");
        mm1.a(onComplete, "onComplete is null");
        blockingSubscribe(source, new LambdaObserver(onNext, onError, onComplete, Functions.d()));
    }
}

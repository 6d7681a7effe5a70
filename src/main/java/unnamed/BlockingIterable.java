/*
 * Turns an ObservableSource into a blocking Iterable. Each iterator() call subscribes to the
 * materialized source, and the returned iterator passes notifications to the consuming thread
 * through a one-slot AtomicReference and a Semaphore. A slow consumer sees only the most recent
 * notification, not every value. Errors and completion arrive as Notification objects and end the
 * iteration inside hasNext.
 */
package unnamed;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public final class BlockingIterable<T> implements Iterable<T> {
    public final ObservableSource<T> source;

    public BlockingIterable(ObservableSource<T> observableSource) {
        this.source = observableSource;
    }

    @Override
    public Iterator<T> iterator() {
        BlockingIterator<T> blockingIterator = new BlockingIterator<>();
        Observable.wrap(this.source).materialize().subscribe(blockingIterator);
        return blockingIterator;
    }

    public static final class BlockingIterator<T> extends DisposableObserverBase<Notification<T>> implements Iterator<T> {
        public Notification<T> current;
        /**
         * Holds at most one pending notification; a newer onNext replaces one that has not been
         * read.
         */
        public final AtomicReference<Notification<T>> latest = new AtomicReference<>();
        /**
         * Starts with no permits, so the first hasNext blocks until onNext fills latest; one
         * permit is released each time latest goes from empty to full.
         */
        public final Semaphore semaphore = new Semaphore(0);

        public BlockingIterator() {
        }

        @Override
        public boolean hasNext() {
            // A stored error notification stays in current, so every later hasNext throws it
            // again.
            if (this.current != null && this.current.isOnError()) {
                throw ExceptionHelper.wrapOrThrow(this.current.getError());
            }

            if (this.current == null) {
                try {
                    // Fails fast instead of blocking when called on a thread that RxJava marks as
                    // non-blocking.
                    BlockingHelper.verifyNonBlocking();
                    this.semaphore.acquire();
                    Notification<T> andSet = this.latest.getAndSet(null);
                    this.current = andSet;
                    if (andSet.isOnError()) {
                        throw ExceptionHelper.wrapOrThrow(andSet.getError());
                    }
                } catch (InterruptedException e) {
                    // Interruption cancels the upstream subscription and records the interrupt as
                    // an error, so later hasNext calls throw it rather than block.
                    dispose();
                    this.current = Notification.createOnError(e);
                    throw ExceptionHelper.wrapOrThrow(e);
                }
            }
            // A completion notification also stays in current, so after the end hasNext returns
            // false on each call without blocking again.
            return this.current.isOnNext();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            T value = this.current.getValue();
            // Clearing current makes the next hasNext wait for a new notification.
            this.current = null;
            return value;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Read-only iterator.");
        }

        @Override
        public void onNext(Notification<T> t) {
            // Example: values 1 and 2 arrive before the consumer wakes; only 1 releases a permit,
            // the slot ends holding 2, and 1 is never seen.
            if (this.latest.getAndSet(t) == null) {
                this.semaphore.release();
            }
        }

        @Override
        public void onError(Throwable th) {
            // Because the source is materialized, its own errors come through onNext; anything
            // that arrives here goes to the global RxJava error handler and is not delivered to
            // hasNext.
            RxJavaPlugins.onError(th);
        }

        /**
         * Completion already arrives as a Notification through onNext, so nothing is done here.
         */
        @Override
        public void onComplete() {
        }
    }
}

/*
 * Serializes delivery to one subscriber with the inherited wip counter: whichever caller moves it
 * from zero owns emission, and concurrent callers queue their value and raise the count for the
 * owner to work off. Subclasses override accept to turn a queue value into downstream signals.
 */
package unnamed;

/**
 * Base class for queue-drain serialization based on {@link DrainWipBase}.
 *
 * @param <T> the type of the source value
 * @param <U> the queue value type
 * @param <V> the type of the value the actual subscriber receives
 */
public abstract class BaseQueueDrainSubscriber<T, U, V> extends DrainWipBase implements
        Subscriber<T>, QueueDrain<U, V> {
    public final Subscriber<? super V> actual;
    public final PollableQueue<U> queue;

    public volatile boolean cancelled;
    public volatile boolean done;
    public Throwable error;

    public BaseQueueDrainSubscriber(Subscriber<? super V> actual, PollableQueue<U> queue) {
        this.actual = actual;
        this.queue = queue;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final boolean isDone() {
        return done;
    }

    @Override
    public final Throwable getError() {
        return error;
    }

    /**
     * True only for the caller that raised wip from zero; every other caller just adds to the
     * count the current owner must drain.
     */
    public final boolean enter() {
        return wip.getAndIncrement() == 0;
    }

    /**
     * Reading first lets a busy counter fail without a compare-and-set; only one thread can win
     * the 0 to 1 swap.
     */
    public final boolean tryEnter() {
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    public final void emit(U v, boolean delayError , Disposable d) {
        final Subscriber<? super V> s = actual;
        final PollableQueue<U> q = queue;

        // Fast path when no one is emitting: deliver directly, and if other callers queued values
        // meanwhile, leave(-1) stays above zero and this thread drains them.
        if (tryEnter()) {
            accept(s, v);
            if (leave(-1) == 0) {
                return;
            }
        }
        else {
            q.offer(v);
            if (!enter()) {
                return;
            }
        }

        QueueDrainHelper.drainLoop(q, s, delayError, d, this);
    }

    public final void emitIfEmpty(U v, boolean delayError, Disposable cancel) {
        final Subscriber<? super V> s = this.actual;
        final PollableQueue<U> q = this.queue;

        if (tryEnter()) {
            // Delivers directly only when nothing is queued, so an earlier queued value is never
            // overtaken; otherwise it queues and drains while still holding wip.
            if (q.isEmpty()) {
                accept(s, v);
                if (leave(-1) == 0) {
                    return;
                }
            }
            else {
                q.offer(v);
            }
        } else {
            q.offer(v);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(q, s, delayError, cancel, this);
    }

    @Override
    public final int leave(int m) {
        return wip.addAndGet(m);
    }

    /**
     * Does nothing by default, so a subclass that does not override it emits nothing.
     */
    @Override
    public void accept(Subscriber<? super V> a, U v) {
    }

}

/*
 * Wraps another subject so that calls to its onNext, onError, onComplete and onSubscribe never
 * overlap. A caller that finds emitting set stores its event, encoded with NotificationLite, in
 * the queue and returns. The thread holding the emitting role delivers its own event and then
 * replays queued events through test. Once done is set, later events are ignored, and a late error
 * is passed to RxJavaPlugins.
 */
package unnamed;

import io.reactivex.internal.util.NotificationLite;

/**
 * Serializes calls to the onXXX methods of the wrapped subject. Notifications
 * that arrive while another call is emitting are queued and replayed by the
 * emitting thread.
 * @param <T> the item type
 */
public final class SerializedSubject<T> extends ObservableBase<T> implements AppendOnlyList.Visitor<Object> {

    /** The subject to serialize access to. */
    public final ObservableBase<T> downstream;

    /** Indicates that one of the onXXX methods is currently emitting. */
    public boolean emitting;
    /** The queue of notifications that arrived while emitting. */
    public AppendOnlyList<Object> queue;
    /** Indicates that a terminal event has been received. */
    public volatile boolean done;

    /**
     * Constructor.
     * @param downstream the subject to wrap
     */
    public SerializedSubject(ObservableBase<T> downstream) {
        this.downstream = downstream;
    }

    /**
     * Takes the whole queue under the lock and replays it outside; emitting is cleared only when
     * an empty queue is seen under the lock, so events queued during a replay are picked up on the
     * next pass.
     */
    public void drainQueue() {
        for (;;) {
            AppendOnlyList<Object> q;

            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            q.forEachWhile(this);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        // done is checked again under the lock, because another thread may have terminated between
        // the volatile read and acquiring the lock.
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;

            // While another thread emits, completion is queued behind pending items; otherwise
            // this thread takes the emitting role and, since the event is terminal, keeps it
            // without draining.
            if (emitting) {
                AppendOnlyList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // Errors after termination are not dropped; they go to RxJavaPlugins.onError.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;

                if (emitting) {
                    AppendOnlyList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyList<Object>(4);
                        queue = q;
                    }
                    q.setFirst(NotificationLite.error(t));
                    return;
                }

                reportError = false;
                emitting = true;
            }
        }

        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }

            if (emitting) {
                AppendOnlyList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        // Delivery happens outside the lock; drainQueue then replays anything other threads queued
        // meanwhile.
        downstream.onNext(t);

        drainQueue();
    }

    @Override
    public void onSubscribe(Disposable d) {
        boolean cancel;
        if (done) {
            cancel = true;
        } else {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else {
                    if (emitting) {
                        AppendOnlyList<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyList<Object>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(d));
                        return;
                    }
                    emitting = true;
                    cancel = false;
                }
            }
        }

        if (cancel) {
            // A subscription arriving after termination is disposed at once instead of being
            // forwarded.
            d.dispose();
        } else {
            downstream.onSubscribe(d);
            drainQueue();
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> s) {
        downstream.subscribe(s);
    }

    @Override
    public boolean test(Object o) {
        // acceptFull decodes a queued entry and calls the matching downstream method.
        return NotificationLite.acceptFull(o, downstream);
    }
}

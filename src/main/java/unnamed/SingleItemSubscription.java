/*
 * Reactive Streams subscription that delivers one fixed value and then completes, on the first
 * request for a positive count. Later requests, non-positive counts and cancel do nothing.
 */
package unnamed;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SingleItemSubscription<T> implements Subscription {
    public final T value;
    public final Subscriber<? super T> subscriber;
    public boolean emitted;

    public SingleItemSubscription(T value, Subscriber<? super T> subscriber) {
        this.value = value;
        this.subscriber = subscriber;
    }

    @Override
    public void request(long n) {
        if (n > 0L && !emitted) {
            // The flag is set before onNext, so a request made from inside onNext does not deliver
            // the value again.
            emitted = true;
            Subscriber<? super T> subscriber = this.subscriber;
            subscriber.onNext(value);
            subscriber.onComplete();
        }
    }

    @Override
    public void cancel() {
    }
}

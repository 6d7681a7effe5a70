/*
 * Base subscriber that stores its upstream Subscription once and asks for unlimited items as soon
 * as it arrives; disposing cancels that subscription through the shared reference.
 */
package unnamed;

import org.reactivestreams.Subscription;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableSubscriber<T> implements FlowableSubscriber<T>, Disposable
{
    public final AtomicReference<Subscription> subscription = new AtomicReference<>();

    public final void cancel()
    {
        dispose();
    }

    public void onStart()
    {
        // Long.MAX_VALUE requests an unbounded stream, so upstream never waits for more demand.
        subscription.get().request(Long.MAX_VALUE);
    }

    @Override
    public final void dispose()
    {
        SubscriptionHelper.cancel(subscription);
    }

    @Override
    public final boolean isDisposed()
    {
        return subscription.get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public final void onSubscribe(Subscription subscription)
    {
        // setOnce refuses a second subscription, so onStart and its request happen at most once.
        if (EndConsumerHelper.setOnce(this.subscription, subscription, getClass()))
        {
            onStart();
        }
    }
}

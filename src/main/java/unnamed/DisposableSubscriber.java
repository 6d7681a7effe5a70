package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableSubscriber<T> implements SubscribingObserver<T>, Disposable
{
    public final AtomicReference<Subscription> subscription = new AtomicReference<>();

    public final void cancel()
    {
        dispose();
    }

    public void onStart()
    {
        // By default requests Long.MAX_VALUE, which means unbounded demand. Subclasses can
        // override this to request less.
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
        // Only the first subscription is accepted, so onStart runs at most once.
        if (SubscriptionValidator.setOnce(this.subscription, subscription, getClass()))
        {
            onStart();
        }
    }
}

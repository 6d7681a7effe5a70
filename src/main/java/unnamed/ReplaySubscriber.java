/*
 * Declares next, error and complete callbacks, plus a replay call that takes a FlowableReplay
 * inner subscription.
 */
package unnamed;

import io.reactivex.internal.operators.flowable.FlowableReplay;

public interface ReplaySubscriber<T> {
    void next(T nextValue);

    void error(Throwable e);

    void complete();

    void replay(FlowableReplay.InnerSubscription<T> inner);
}

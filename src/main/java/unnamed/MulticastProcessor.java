/*
 * Final generic class extending LoadTask, implementing StreamSubscriber and Disposable, with add
 * and drain members.
 */
package unnamed;

import io.reactivex.internal.operators.flowable.FlowablePublishMulticast$MulticastSubscription;

public final class MulticastProcessor<T> extends LoadTask<T> implements StreamSubscriber<T>, Disposable {
    

    public void add(FlowablePublishMulticast$MulticastSubscription<T> subscription) {
        throw null;
    }
    

    public void drain() {
        throw null;
    }
    
}

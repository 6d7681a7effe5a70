/*
 * One group of a Flowable groupBy: the key plus a FlowableGroupBy$State that buffers items. The
 * parent GroupBySubscriber pushes items and terminal events through onNext, onError and onComplete
 * into that state. subscribeActual attaches the downstream subscriber to the same state, which
 * drains what was buffered.
 */
package unnamed;

import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.internal.operators.flowable.FlowableGroupBy$GroupBySubscriber;
import io.reactivex.internal.operators.flowable.FlowableGroupBy$State;

import org.reactivestreams.Subscriber;

public final class GroupedFlowableImpl<K, T> extends GroupedFlowable<K, T> {

    public final FlowableGroupBy$State<T, K> state;

    public GroupedFlowableImpl(K key, FlowableGroupBy$State<T, K> state) {
        super(key);
        this.state = state;
    }

    public static <T, K> GroupedFlowableImpl<K, T> create(K key, int bufferSize, FlowableGroupBy$GroupBySubscriber<?, K, T> parent, boolean delayError) {
        // The state keeps the buffer size, parent, key and delayError.
        FlowableGroupBy$State<T, K> state = new FlowableGroupBy$State<>(bufferSize, parent, key, delayError);
        return new GroupedFlowableImpl<>(key, state);
    }

    public void onNext(T t) {
        state.onNext(t);
    }

    public void onError(Throwable e) {
        state.onError(e);
    }

    public void onComplete() {
        state.onComplete();
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        state.subscribe(s);
    }
}

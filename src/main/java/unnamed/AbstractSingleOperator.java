package unnamed;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Processor;

/**
 * Base class for processors that both consume and emit values of the same type.
 *
 * @param <T> the value type
 */
public abstract class AbstractSingleOperator<T> extends Flowable<T> implements Processor<T, T>, FlowableSubscriber<T> {

}

package unnamed;

/**
 * Base class for processors that both consume and emit values of the same type.
 *
 * @param <T> the value type
 */
public abstract class AbstractSingleOperator<T> extends LoadTask<T> implements StreamProcessor<T, T>, SubscribingObserver<T> {

}

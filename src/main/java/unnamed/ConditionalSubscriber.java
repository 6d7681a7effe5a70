/*
 * Adds to SubscribingObserver a tryOnNext method that returns a boolean for each item offered.
 */
package unnamed;

public interface ConditionalSubscriber<T> extends SubscribingObserver<T> {
    boolean tryOnNext(T t);
}

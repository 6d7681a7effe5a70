package unnamed;

/**
 * Receives items, an error or completion from a source.
 */
public interface Observer<T> {

    /**
     * Called for each item.
     *
     * @param t  the item
     */
    void onNext(T t);

    /**
     * Called when the source terminates with an error.
     *
     * @param e  the error
     */
    void onError(Throwable e);

    /**
     * Called when the source completes.
     */
    void onComplete();
}

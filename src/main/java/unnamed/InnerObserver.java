package unnamed;

/**
 * Three callbacks delivering a value, an error, or completion.
 */
public interface InnerObserver<T> {

    void innerNext(T value);

    void innerError(Throwable e);

    void innerComplete();

}

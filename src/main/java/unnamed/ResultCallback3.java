package unnamed;

/**
 * Combines ValueCallback and Disposable into one callback type.
 */
public interface ResultCallback3<T> extends ValueCallback<T>, Disposable
{
}

package unnamed;

import java.io.Closeable;

/**
 * Loader that must be closed to free what it holds.
 */
public interface AsyncLoader<T> extends Closeable {
    AsyncResult<T> loadFuture(String str);

    /**
     * Redeclared without a checked exception, so callers need no IOException handling.
     */
    @Override
    void close();
}

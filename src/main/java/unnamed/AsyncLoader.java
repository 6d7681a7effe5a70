/*
 * Asynchronous loader keyed by a string; its close() declares no IOException.
 */
package unnamed;

import io.netty.util.concurrent.Future;

import java.io.Closeable;

public interface AsyncLoader<T> extends Closeable {
    Future<T> loadFuture(String str);

    @Override
    void close();
}

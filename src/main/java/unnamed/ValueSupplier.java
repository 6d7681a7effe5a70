package unnamed;

/**
 * Adds no members of its own beyond AsyncResult.
 */
public interface ValueSupplier<T> extends io.netty.util.concurrent.Future<T> {
}

package unnamed;

/**
 * Adds no members of its own beyond Future.
 */
public interface ValueSupplier<T> extends io.netty.util.concurrent.Future<T> {
}

/*
 * Single-method interface that yields an int from a ThrowingIntSupplier and a flag, and may throw
 * any Exception.
 */
package unnamed;

public interface ValueDecoder {
    int decode(ThrowingIntSupplier supplier, boolean flag) throws Exception;
}

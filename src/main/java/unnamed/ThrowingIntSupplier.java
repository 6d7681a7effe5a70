/*
 * Supplies an int from a call that may throw any checked exception.
 */
package unnamed;

public interface ThrowingIntSupplier {
    int get() throws Exception;
}

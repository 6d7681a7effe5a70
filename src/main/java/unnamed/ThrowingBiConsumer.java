/*
 * Two-argument callback whose accept may throw any checked exception.
 */
package unnamed;

public interface ThrowingBiConsumer<T,N> {
    void accept(T left, N right) throws Exception;
}

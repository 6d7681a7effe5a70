/*
 * Two-argument test that, unlike a standard BiPredicate, may throw checked exceptions.
 */
package unnamed;

public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 t1, T2 t2) throws Exception;
}

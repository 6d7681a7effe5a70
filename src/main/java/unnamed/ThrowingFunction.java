/*
 * A one-argument function whose apply may throw any checked Exception.
 */
package unnamed;

public interface ThrowingFunction<T, R>
{
    R apply(T t) throws Exception;
}

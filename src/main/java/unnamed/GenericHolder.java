/*
 * An empty abstract generic base with one type parameter and no members.
 */
package unnamed;

public abstract class GenericHolder<T> {
}

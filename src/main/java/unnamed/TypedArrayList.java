/*
 * Declares an abstract generic subclass of ArrayListBase that adds no members.
 */
package unnamed;

public abstract class TypedArrayList<E> extends ArrayListBase<E> {
}

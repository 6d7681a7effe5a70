/*
 * Declares an abstract generic subclass of ListBase that adds no members.
 */
package unnamed;

public abstract class TypedList<E> extends ListBase<E> {
}

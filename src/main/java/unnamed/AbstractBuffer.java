/*
 * Declares an abstract generic subclass of UnsafeRingBufferBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractBuffer<E> extends UnsafeRingBufferBase<E> {
}

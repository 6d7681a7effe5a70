/*
 * Declares an abstract generic subclass of AtomicRingBufferBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractBatch<E> extends AtomicRingBufferBase<E> {
}

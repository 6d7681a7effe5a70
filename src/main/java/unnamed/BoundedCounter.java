/*
 * A bounded queue variant whose element count is the array length and whose values pass through
 * normalize unchanged.
 */
package unnamed;

public class BoundedCounter<E> extends AbstractBoundedQueue<E> {
    public BoundedCounter(int initialCapacity, int maxCapacity) {
        super(initialCapacity, maxCapacity);
    }

    @Override
    public int length(E[] value) {
        return BitUtils.arrayLength(value);
    }

    @Override
    public long distance(long end, long start) {
        // Result is doubledCapacity minus the span: with doubledCapacity 16, end 10 and start 4 it
        // returns 10.
        return this.doubledCapacity - (end - start);
    }

    @Override
    public long normalize(long value) {
        return value;
    }
}

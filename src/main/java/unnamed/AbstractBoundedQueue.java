/*
 * Checks that maxCapacity is at least 4 and that the rounded initial segment capacity is below the
 * rounded maximum.
 */
package unnamed;

public abstract class AbstractBoundedQueue<E> extends BaseArrayQueue<E> {
    // 最大容量取整为2的幂后再左移一位
    public final long doubledCapacity;

    public AbstractBoundedQueue(int initialSegmentCapacity, int maxCapacity) {
        super(initialSegmentCapacity);

        RangeChecks.checkGreaterThanOrEqual(maxCapacity, 4, "maxCapacity");

        RangeChecks.checkLessThan(MathUtil.roundToPowerOfTwo(initialSegmentCapacity),
                MathUtil.roundToPowerOfTwo(maxCapacity),
                "initialCapacity");

        // The shift is done on a long, so doubling a large power of two cannot overflow int.
        doubledCapacity = (long) MathUtil.roundToPowerOfTwo(maxCapacity) << 1;
    }
}

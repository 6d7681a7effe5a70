package unnamed;

/**
 * A base queue class bounded by a maximum capacity.
 *
 */
public abstract class BoundedQueue4<E> extends AbstractQueue2<E> {
    public final long bufferLimit;

    /**
     * @param initialCapacity initial capacity, passed to the super class.
     * @param maxCapacity maximum capacity, at least 4.
     */
    public BoundedQueue4(int initialCapacity, int maxCapacity) {
        super(initialCapacity);
        // maxCapacity below 4 is rejected.
        Preconditions.a(maxCapacity, 4, "maxCapacity");
        Preconditions.b(MathUtil.a(initialCapacity), MathUtil.a(maxCapacity), "initialCapacity");

        // Twice the rounded max capacity, held as a long so the shift cannot overflow int; for
        // example 8 gives 16.
        this.bufferLimit = (long)MathUtil.a(maxCapacity) << 1;
    }

}

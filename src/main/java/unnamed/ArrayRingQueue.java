package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public class ArrayRingQueue<E> extends GrowableArrayQueue<E> {
    public ArrayRingQueue(final int capacity, final int maxConsumer) {
        super(capacity, maxConsumer);
    }

    // The next buffer is about twice as long; the current one may be at most half the maximum capacity.
    @Override
    public int calcArrayIndexMask(AtomicReferenceArray<E> buffer) {
        // The next buffer is about twice as long, so the current one may be at most half the
        // maximum capacity.
        long halfLength = this.maxCapacity / 2;
        Preconditions.checkLessThanOrEqual(AtomicArrays.length(buffer), halfLength, "buffer.length");
        // For a length of 8 this gives 15, the mask for a 16-slot buffer.
        return (AtomicArrays.length(buffer) - 1) * 2 + 1;
    }

    // A mask two below the maximum capacity stands for the full capacity.
    @Override
    public long lookAheadLimit(long sequence) {
        // A sequence two below the maximum capacity stands for the full capacity; any other value
        // is returned unchanged.
        return 2 + sequence == maxCapacity ? maxCapacity : sequence;
    }
}

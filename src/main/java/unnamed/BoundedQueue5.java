package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A bounded multi-producer multi-consumer queue backed by an atomic reference array.
 */
public class BoundedQueue5<E> extends ArrayQueueBase<E> {

    public BoundedQueue5(int capacity) {
        super(capacity);
    }

    /**
     * Producers claim a slot by CAS on the producer index, then store the element, so a slot can
     * be claimed but still empty for a moment.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean offer(final E e) {
        if (null == e) {
            throw new NullPointerException();
        }
        final int mask = this.mask;
        long producerLimit = lvProducerLimit();
        long pIndex;
        do {
            pIndex = lvProducerIndex();
            // The cached limit saves reading the consumer index on every offer; it is refreshed
            // only when the producer index reaches it.
            if (pIndex >= producerLimit) {
                final long cIndex = lvConsumerIndex();
                // Capacity is mask + 1; with mask 7 and consumer index 10 the limit is 18, and the
                // queue is full when the producer index is at 18.
                producerLimit = cIndex + mask + 1;
                if (pIndex >= producerLimit) {
                    return false; // full
                }
                // update producer limit to the next index that we must recheck the consumer index
                soProducerLimit(producerLimit);
            }
        }
        while (!casProducerIndex(pIndex, pIndex + 1));
        // we have pIndex
        final int offset = calcElementOffset(pIndex, mask);
        ArrayUtils.setElement(buffer, offset, e);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E peek() {
        final AtomicReferenceArray<E> buffer = this.buffer;
        final long cIndex = lpConsumerIndex();
        final int offset = calcElementOffset(cIndex);
        // If we can't see the next available element we can't poll
        E e = ArrayUtils.getElement(buffer, offset);
        // A null slot means empty only if no producer has claimed this index; otherwise spin until
        // the claiming producer's store shows up.
        if (null == e) {
            /*
             * NOTE: Queue may not actually be empty in the case of a producer (P1) being interrupted after
             * winning the CAS on offer but before storing its element in the queue. Other producers may go on
             * to fill up the queue after this element.
             */
            if (cIndex == lvProducerIndex()) {
                return null;
            }
            do {
                e = ArrayUtils.getElement(buffer, offset);
            } while (e == null);
        }
        return e;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E poll() {
        final long cIndex = lpConsumerIndex();
        final int offset = calcElementOffset(cIndex);
        final AtomicReferenceArray<E> buffer = this.buffer;
        E e = ArrayUtils.getElement(buffer, offset);
        if (null == e) {
            /*
             * NOTE: Queue may not actually be empty in the case of a producer (P1) being interrupted after
             * winning the CAS on offer but before storing its element in the queue. Other producers may go on
             * to fill up the queue after this element.
             */
            if (cIndex == lvProducerIndex()) {
                return null;
            }
            do {
                e = ArrayUtils.getElement(buffer, offset);
            } while (e == null);
        }
        // The slot is cleared before the consumer index moves on, so producers wrapping round to
        // it see null.
        ArrayUtils.clearElement(buffer, offset, null);
        soConsumerIndex(cIndex + 1);
        return e;
    }
}

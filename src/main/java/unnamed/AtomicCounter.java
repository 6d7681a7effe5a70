/*
 * Abstract SizedList subclass holding one volatile long c, read by getValue and changed only by
 * compare-and-set through the shared VALUE_UPDATER. The constructor only forwards the capacity to
 * SizedList.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public abstract class AtomicCounter<E> extends SizedList<E> {
    public static final AtomicLongFieldUpdater<AtomicCounter> VALUE_UPDATER =
            AtomicLongFieldUpdater.newUpdater(AtomicCounter.class, "c");
    // updated through VALUE_UPDATER, which looks this field up by name
    public volatile long c;

    public AtomicCounter(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public final long getValue() {
        return c;
    }

    /**
     * Succeeds only if c still equals expect. Otherwise it returns false and leaves c unchanged,
     * so callers retry in a loop.
     */
    public final boolean compareAndSetValue(long expect, long update) {
        return VALUE_UPDATER.compareAndSet(this, expect, update);
    }
}

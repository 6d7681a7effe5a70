/*
 * Keeps a long index on a bounded queue, readable through two volatile reads and writable through
 * an atomic field updater's lazySet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public abstract class AbstractIndexedQueue<E> extends BoundedQueue<E> {

    /**
     * newUpdater fails when the class is initialized if the field is renamed, is not volatile, or
     * is not a long.
     */
    public static final AtomicLongFieldUpdater<AbstractIndexedQueue> indexUpdater =
            AtomicLongFieldUpdater.newUpdater(AbstractIndexedQueue.class, "g");


    // looked up by name through indexUpdater
    public volatile long g;


    public AbstractIndexedQueue(int maxCapacity) {
        super(maxCapacity);
    }


    @Override
    public final long readIndex() {
        return g;
    }


    public void setIndexLazily(long value) {
        // lazySet is an ordered store, so other threads may see the new value later than they
        // would after a volatile write.
        indexUpdater.lazySet(this, value);
    }

    public final long getIndex() {
        return g;
    }
}

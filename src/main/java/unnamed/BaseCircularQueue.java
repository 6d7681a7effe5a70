/*
 * Base for a ring-buffer queue. It keeps the producer's write position in the volatile field g,
 * updated through a shared AtomicLongFieldUpdater, alongside a producer limit and the backing
 * AtomicReferenceArray.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class BaseCircularQueue<E> extends AbstractBatch<E> {
    // 按字段名 "g" 访问生产者索引
    public static final AtomicLongFieldUpdater<BaseCircularQueue> producerIndexUpdater = AtomicLongFieldUpdater.newUpdater(BaseCircularQueue.class, "g");
    // 生产者索引（写入位置）
    public volatile long g;
    // 生产者限制
    public long producerLimit2;
    // 环形缓冲区数组
    public AtomicReferenceArray<E> buffer2;

    public final boolean casProducerIndex(long expect, long newValue) {
        return producerIndexUpdater.compareAndSet(this, expect, newValue);
    }

    public final void setProducerIndex(long newValue) {
        // lazySet is an ordered write that other threads may see later, and it costs less than a
        // volatile store.
        producerIndexUpdater.lazySet(this, newValue);
    }

    public final long getProducerIndex() {
        return g;
    }
}

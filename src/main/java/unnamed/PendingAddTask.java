/*
 * When run, adds one item to a batch's item list and then flushes that batch.
 */
package unnamed;

public class PendingAddTask implements Runnable {
    public final com.xiaomi.push.hs item;
    public final EventDispatcher.Sink.Batch target;

    public PendingAddTask(EventDispatcher.Sink.Batch batch, com.xiaomi.push.hs item) {
        this.target = batch;
        this.item = item;
    }

    @Override
    public void run() {
        // The item is appended before flush, so the flush sees it.
        this.target.items.add(this.item);
        EventDispatcher.Sink.Batch.flush(this.target);
    }
}

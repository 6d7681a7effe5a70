package unnamed;

import java.util.concurrent.ScheduledFuture;

/**
 * 调度
 */
public interface ScheduledPromise<V> extends io.netty.util.concurrent.Future<V>, ScheduledFuture<V> {
}

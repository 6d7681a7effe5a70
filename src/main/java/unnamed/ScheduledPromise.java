package unnamed;

import java.util.concurrent.ScheduledFuture;

/**
 * 调度
 */
public interface ScheduledPromise<V> extends AsyncResult<V>, ScheduledFuture<V> {
}

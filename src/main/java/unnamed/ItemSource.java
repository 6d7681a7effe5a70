/*
 * open takes an executor array and returns a cursor whose next yields executors.
 */
package unnamed;

import io.netty.util.concurrent.EventExecutor;

public interface ItemSource {
    public Cursor2 open(EventExecutor[] ids);

    public interface Cursor2 {
        public EventExecutor next();
    }
}

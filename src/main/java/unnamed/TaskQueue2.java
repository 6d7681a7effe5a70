/*
 * Extends Queue with an offerUnique insert and a flush operation, both left to implementations.
 */
package unnamed;

import java.util.Queue;

public interface TaskQueue2<T> extends Queue<T> {

    boolean offerUnique(T ele);

    void flush();
}

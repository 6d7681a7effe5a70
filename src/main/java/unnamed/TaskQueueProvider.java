package unnamed;

import java.util.Queue;

/**
 * Supplies a queue of Runnable tasks selected by an integer type argument.
 */
public interface TaskQueueProvider
{
    Queue<Runnable> getQueue(int type);
}

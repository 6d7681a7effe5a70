/*
 * Abstract queue base that also acts as a ClockUtils.ClockSource, adding no members of its own.
 */
package unnamed;

import java.util.AbstractQueue;

public abstract class TaskQueue<E> extends AbstractQueue<E>
        implements ClockUtils.ClockSource {
}

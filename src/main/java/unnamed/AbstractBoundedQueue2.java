/*
 * Declares an abstract AbstractQueue subtype that implements three interfaces and adds no members.
 */
package unnamed;

import java.util.AbstractQueue;

public abstract class AbstractBoundedQueue2<E> extends AbstractQueue<E> implements QueueMarker, ClockUtils.ClockSource, BlockingQueueContract<E> {

}

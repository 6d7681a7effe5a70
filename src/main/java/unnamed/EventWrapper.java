/*
 * Pairs an event with the wall-clock milliseconds of its construction; neither value changes
 * afterwards.
 */
package unnamed;

/**
 * An event passed between the SDK's parts, with the time it was made.
 */
public class EventWrapper<T> {
    public final T event;
    public final long time;

    public EventWrapper(T event) {
        this.event = event;
        this.time = System.currentTimeMillis();
    }
}

/*
 * A value object for one analytics event. Every field is fixed at construction, and the params
 * array is stored as given, not copied. The nested EventProperty is one key and value pair.
 */
package unnamed;

/**
 * An event handed to the SDK for storing: its id, type, source, duration, whether it is a priority
 * event (stored events of that kind ask for an upload at once) and its parameters.
 */
public class AnalyticsEvent {
    public final String eventId;
    public final int eventType;
    public final int eventSource;
    public final long duration;
    public final int priority;
    public final EventProperty[] params;

    public AnalyticsEvent(String eventId, int eventType, int eventSource, long duration, int priority, EventProperty... params) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.duration = duration;
        this.priority = priority;
        // A call with no params gives an empty array, not null.
        this.params = params;
    }

    public boolean isPriority() {
        // Any non-zero value counts: both 1 and 2 are priority.
        return priority != 0;
    }

    public static class EventProperty {
        public final String key;
        public final String value;

        public EventProperty(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

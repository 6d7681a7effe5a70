/*
 * Read-only wrapper over a protobuf event. Only toString reads it.
 */
package unnamed;

import com.renvozo.library.im.protobuf.Event$EventInfo;

/**
 * A session event pushed by the server (typing, stop typing, leave session ...).
 */
public class IMEvent {
    private final Event$EventInfo info;

    public IMEvent(Event$EventInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // The payload bytes are printed as UTF-8 text.
        return "IMEvent{eventType=" + info.getEventType() + ", sessionType=" + info.getSessionType()
                + ", timestamp=" + info.getTimestamp() + ", payload=" + info.getPayload().toStringUtf8() + "}";
    }
}

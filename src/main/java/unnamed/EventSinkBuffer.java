/*
 * Buffers Flutter event-channel traffic until a real sink is attached, then replays it in arrival
 * order. Every success, error and endOfStream call first queues the event in pendingEvents and
 * then calls flush. flush sends nothing while sink is null, so events sent before setSink wait in
 * the list. Errors and end-of-stream are queued as ErrorEvent and EndOfStreamEvent markers, which
 * flush turns back into the matching sink call.
 */
package unnamed;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Iterator;

public final class EventSinkBuffer implements EventChannel.EventSink {
    public ArrayList<Object> pendingEvents = new ArrayList<>();
    public EventChannel.EventSink sink;
    public boolean closed = false;

    public EventSinkBuffer() {
    }

    public void setSink(EventChannel.EventSink sink) {
        this.sink = sink;
        // Attaching a sink at once replays everything queued so far.
        flush();
    }

    @Override
    public void endOfStream() {
        enqueue(new EndOfStreamEvent());
        flush();
        // closed is set only after the end marker itself has been queued and flushed, so the
        // marker gets through and later events do not.
        this.closed = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        enqueue(new ErrorEvent(errorCode, errorMessage, errorDetails));
        flush();
    }

    @Override
    public void success(Object event) {
        enqueue(event);
        flush();
    }

    public final void enqueue(Object event) {
        // Once closed, events are dropped silently instead of queued.
        if (!this.closed) {
            synchronized(this.pendingEvents) {
                this.pendingEvents.add(event);
            }
        }
    }

    public final void flush() {
        if (this.sink != null) {
            synchronized(this.pendingEvents) {
                Iterator<Object> iterator = this.pendingEvents.iterator();

                while(true) {
                    if (!iterator.hasNext()) {
                        // The list is cleared only after a full pass, so each event goes to the
                        // sink once.
                        this.pendingEvents.clear();
                        break;
                    }

                    Object event = iterator.next();
                    if (event instanceof EndOfStreamEvent) {
                        this.sink.endOfStream();
                    } else if (event instanceof ErrorEvent) {
                        ErrorEvent errorEvent = (ErrorEvent)event;
                        this.sink.error(errorEvent.code, errorEvent.message, errorEvent.details);
                    } else {
                        this.sink.success(event);
                    }
                }
            }

        }
    }

    public static class ErrorEvent {
        public String code;
        public String message;
        public Object details;

        public ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    public static class EndOfStreamEvent {
        public EndOfStreamEvent() {
        }
    }
}

/*
 * Accepts analytics events and records each one on a task run by TaskExecutor. The task filters
 * the event, converts it into an EventInfo and inserts it through EventDatabase. When the insert
 * returns a positive result, the task reports it to the head of the subscribed callback queue. The
 * queue is read when each task finishes, so a callback subscribed after an event arrives can still
 * be told about it.
 */
package unnamed;

import android.text.TextUtils;

public class EventCollector implements ValueSource, ObservableSource2<EventResultCallback> {

    public ObserverQueue<EventResultCallback> callback;



    @Override
    public void subscribeEvent(AnalyticsEvent event) {
        // Events are queued onto the TaskExecutor instance, so insertion happens off the caller
        // thread and in whatever order that executor runs tasks.
        TaskExecutor.getInstance().execute(new TrackEventTask(event));
    }

    @Override
    public void subscribe(ObserverQueue<EventResultCallback> callback) {
        this.callback = callback;
    }

    public class TrackEventTask implements Runnable {

        public EventWrapper<AnalyticsEvent> event;

        public TrackEventTask(AnalyticsEvent event) {
            this.event = new EventWrapper<AnalyticsEvent>(event);
        }

        @Override
        public void run() {
            AnalyticsManager manager = AnalyticsManager.getInstance();

            // 类型 2 的事件需在允许列表中
            if (event.event.eventType == 2 && !manager.getAppListManager().isAllowed(event.event.eventId)) {
                Logger.warn("EventCollector", "Disallow track debug event:%s", event.event.eventId);
                return;
            }

            EventInfo.EventInfoBuilder builder = new EventInfo.EventInfoBuilder();

            builder.setEventId(event.event.eventId);
            builder.setTime(event.time);

            builder.setEventType(event.event.eventType);
            builder.setDuration(event.event.duration);
            builder.setEventSource(event.event.eventSource);

            final AnalyticsEvent.EventProperty[] extras = event.event.params;
            if (extras != null && extras.length > 0) {
                for (AnalyticsEvent.EventProperty extra : extras) {
                    if (extra == null) continue;
                    // Null properties and those with an empty key or value are left out of the
                    // stored params.
                    if (!TextUtils.isEmpty(extra.key) && !TextUtils.isEmpty(extra.value)) {
                        builder.putParam(extra.key, extra.value);
                    }
                }
            }

            // ret stays 0 when build or insert throws, so a failed insert notifies no callback.
            long ret = 0;

            try {
                EventInfo info = builder.build();
                ret = EventDatabase.insert(manager.getAppContext(), info);
                Logger.debug("EventCollector", "event added: %s, ret=%d", info.toString(), ret);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ObserverQueue<EventResultCallback> cb = EventCollector.this.callback;
            if ( ret > 0 && cb != null && cb.size() > 0) {
                // Priority events report state 103 and others 0, and only the callback returned by
                // peek() is told.
                cb.peek().onPlatformState(event.event.isPriority() ? 103 : 0);
            }
        }
    }


}

/*
 * Both report methods build an AnalyticsEvent and pass it to track, which hands it to the
 * AnalyticsManager's module provider. The two kinds differ only in the type number, 1 or 2.
 * subscribe stores the callback queue in a public field.
 */
package unnamed;

/**
 * The SDK's event tracker: turns a tracked event into an AnalyticsEvent for the event collector.
 * Events tracked with report are normal events (type 1), those with reportOnce debug events
 * (type 2), both from the app (source 2).
 */
public class UploadPlugin2 implements StatsReporter {
    public ObserverQueue<EventResultCallback> callbacks;

    @Override
    public void report(String event, AnalyticsEvent.EventProperty... propertyList) {
        track(new AnalyticsEvent(event, 1, 2, 0, 0, propertyList));
    }

    @Override
    public void reportOnce(String event, AnalyticsEvent.EventProperty... propertyList) {
        track(new AnalyticsEvent(event, 2, 2, 0, 0, propertyList));
    }

    /**
     * The event is silently dropped when there is no AnalyticsManager instance or module provider
     * yet, so tracking before setup loses it rather than throwing.
     */
    public void track(AnalyticsEvent event) {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        if (manager != null && manager.getModuleProvider() != null) {
            manager.getModuleProvider().subscribeEvent(event);
        }
    }

    @Override
    public void subscribe(ObserverQueue<EventResultCallback> callbacks) {
        // This replaces any earlier queue, so only the latest subscriber's queue is kept.
        this.callbacks = callbacks;
    }
}

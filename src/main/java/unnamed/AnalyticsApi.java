/*
 * Calls the app can make on the running analytics SDK: device id, channel, user id, location, the
 * enabled switch, and event tracking.
 */
package unnamed;

/**
 * What the started analytics SDK offers to the app.
 */
public interface AnalyticsApi {
    String getDeviceId();

    void setChannel(String channel);

    void setUid(String uid);

    void setLocation(double latitude, double longitude);

    void setEnabled(boolean enabled);

    void trackEvent(String event, AnalyticsEvent.EventProperty... properties);

    void trackCustomEvent(String event, AnalyticsEvent.EventProperty... properties);
}

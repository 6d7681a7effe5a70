/*
 * Start hook that loads the device identifier through DeviceIdLoader only when the analytics
 * manager is in debug mode and GDPR handling is off.
 */
package unnamed;

public class DeviceIdStarter implements StartListener {
    @Override
    public void onStart(EventWrapper<String> trigger) {
        final AnalyticsManager analyticsManager = AnalyticsManager.getInstance();

        if (analyticsManager.isDebugMode() && !analyticsManager.isGdprEnabled()) {
            DeviceIdLoader.load(analyticsManager);
        }
    }
}

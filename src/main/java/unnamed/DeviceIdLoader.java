/*
 * Asks the page tracker for the gid info with refresh set to true, then logs the id at debug
 * level.
 */
package unnamed;

/**
 * Run once the SDK has started: reads the stored gid and has a new one requested when it is
 * missing or old.
 */
public final class DeviceIdLoader {
    public static void load(AnalyticsManager manager) {
        GidInfo info = manager.getPageTracker().getGidInfoAndRefresh(manager, true);
        Logger.debug("DeviceIdLoader", "Loaded gid:%s", info.getId());
    }
}

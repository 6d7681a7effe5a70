/*
 * Builds the broadcast action strings by adding the manifest's push kit app id to a fixed prefix.
 * Each call reads the meta-data again, so AppContextHolder must already hold the context.
 */
package unnamed;

/**
 * Broadcast actions that InnerReceiver tells apart; each carries the app id, so two apps with the
 * push kit do not receive each other's alarms.
 */
public class PushConstants {
    public static String getWakeAction() {
        return "action.wake." + PushLog.getPushkitAppId(AppContextHolder.applicationContext);
    }

    public static String getStatsAction() {
        return "action.wake.stats." + PushLog.getPushkitAppId(AppContextHolder.applicationContext);
    }
}

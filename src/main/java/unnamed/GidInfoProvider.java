/*
 * Single-method interface that returns the stored gid info for the given manager.
 */
package unnamed;

/**
 * Gives the stored gid of the SDK; with refresh set it may also schedule a request for a new one.
 */
public interface GidInfoProvider {
    GidInfo getGidInfoAndRefresh(AnalyticsManager manager, boolean refresh);
}

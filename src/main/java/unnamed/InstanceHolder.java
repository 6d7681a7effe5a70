/*
 * Two volatile references read and written without a lock: the manager and the facade built around
 * it.
 */
package unnamed;

/**
 * Holds the process's AnalyticsManager and the SDK facade built around it. The same holder is
 * kept on EventContentProvider, so other parts of the process find the SDK through it.
 */
public class InstanceHolder {
    /**
     * volatile makes a value set on one thread visible to readers on others. There is no lock, so
     * a get followed by a set is not atomic.
     */
    public volatile AnalyticsManager manager;
    public volatile AnalyticsApi teemo;

    public AnalyticsManager get() {
        return manager;
    }

    public void set(AnalyticsManager manager) {
        this.manager = manager;
    }

    public AnalyticsApi getTeemo() {
        return teemo;
    }

    public void setTeemo(AnalyticsApi teemo) {
        this.teemo = teemo;
    }
}

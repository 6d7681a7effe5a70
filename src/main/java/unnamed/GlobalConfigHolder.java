/*
 * Lazily created process-wide holder for one PushSender. getInstance uses double-checked locking
 * on a volatile field so that only one instance is built. The config field itself is set and read
 * without synchronization.
 */
package unnamed;

public class GlobalConfigHolder {
    public volatile static GlobalConfigHolder instance;

    public PushSender config;

    static public GlobalConfigHolder getInstance() {
        if (instance == null) {
            synchronized (GlobalConfigHolder.class) {
                if (instance == null) {
                    instance = new GlobalConfigHolder();
                }
            }
        }
        return instance;
    }

    public PushSender getConfig() {
        return this.config;
    }

    public void setConfig(PushSender config) {
        this.config = config;
    }
}

/*
 * Answers switch queries from the cached cloud settings, gated by the constructor flag; init loads
 * the settings once and then marks the object ready, which isInitialized reports.
 */
package unnamed;

import com.renvozo.library.analytics.sdk.content.Switcher;

/**
 * The SDK's switches. Each one is on while cloud control is enabled and the cloud settings record
 * does not turn it off; the listeners are told when the settings change.
 */
public class ConfigChangeNotifier extends SettingsCache implements Initializable {
    public final boolean enabled;
    public ObserverQueue<Listener> listeners;
    public volatile boolean initialized;

    public ConfigChangeNotifier(KeyValueStore store, boolean enabled) {
        super(store);
        this.enabled = enabled;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void init() {
        getSettings();
        initialized = true;
    }

    public boolean isSwitchOn(Switcher switcher) {
        // A name absent from the settings reads as 1, so only a stored 0 turns a switch off; with
        // enabled false every switch is off whatever the settings hold.
        return enabled && getSettings().getInt(switcher.getName(), 1) != 0;
    }

    public void setListeners(ObserverQueue<Listener> listeners) {
        this.listeners = listeners;
    }

    public interface Listener {
        void onChanged(EventWrapper<String> event);
    }
}

/*
 * Combines settings and task callbacks with a notice carrying config items grouped under two
 * string keys.
 */
package unnamed;

import java.util.HashMap;

public interface ConfigCallback extends SettingsCallback, TaskCallback {
    void onConfigChanged(HashMap<String, HashMap<String, ConfigItem>> configs);
}

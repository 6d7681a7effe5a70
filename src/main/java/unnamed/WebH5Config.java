/*
 * A plain holder with public fields and getters. Nothing here fills or checks the fields, so
 * either getter returns null until a caller sets its field.
 */
package unnamed;

import java.util.HashMap;

/**
 * App-wide settings of the H5 pages: where modules are stored (empty: the app's external files
 * dir) and extra values for every page's init event.
 */
public class WebH5Config {
    public String storagePath;
    public HashMap<String, String> initParams;

    public String getStoragePath() {
        return storagePath;
    }

    public HashMap<String, String> getInitParams() {
        return initParams;
    }
}

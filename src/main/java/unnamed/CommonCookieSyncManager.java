/*
 * Keeps one process-wide wrapper around the platform CookieSyncManager, built from the application
 * context; createInstance must run before getInstance, which otherwise throws
 * IllegalStateException.
 */
package unnamed;

import android.content.Context;
import android.webkit.CookieSyncManager;

/**
 * <b>CookieSyncManager 的代理</b><br/>
 * <b>@description </b> 用于同步cookie <br/>
 *
 */
public class CommonCookieSyncManager {

    public static CommonCookieSyncManager instance;
    public CookieSyncManager syncManager;

    public static synchronized CommonCookieSyncManager createInstance(Context context) {
        if (instance == null) {
            // Later calls return the first instance and ignore their context argument; only the
            // application context is passed on.
            instance = new CommonCookieSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized CommonCookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CommonCookieSyncManager::createInstance() needs to be called before CommonCookieSyncManager::getInstance()");
        }
        return instance;
    }

    public CommonCookieSyncManager(Context context) {
        syncManager = CookieSyncManager.createInstance(context.getApplicationContext());
    }

    public void syncCookies() {
        try {
            // Any failure during sync is printed and swallowed, so callers never see it.
            syncManager.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

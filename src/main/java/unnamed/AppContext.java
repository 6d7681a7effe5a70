/*
 * Returns the application context to static code. The stored value wins. Until setContext is
 * called, each lookup uses reflection to find the process's current application. The accessor
 * methods differ only in name.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has none of its own. The application sets it at
 * start; before that, the current application of the process is used.
 */
public class AppContext {

    private static Context sContext;

    public static void setContext(Context value) {
        // Stores the application context, so passing an activity does not keep that activity. A
        // null value throws.
        sContext = value.getApplicationContext();
    }

    public static Context getContext() {
        // The reflective lookup repeats on every call until a context is stored.
        return sContext != null ? sContext : currentApplication();
    }

    public static Application getApplication() {
        // Null when neither a stored context nor the current application is available.
        return (Application) getContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    @SuppressLint("PrivateApi")
    static Application currentApplication() {
        try {
            // A missing class, a missing method or a failed call all give null instead of
            // throwing.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

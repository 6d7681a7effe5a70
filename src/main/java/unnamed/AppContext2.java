package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The application context, as AppContext holds it.
 */
public class AppContext2 {

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Application getApplication() {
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
}

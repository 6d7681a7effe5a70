package unnamed;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

/**
 * The application's context, for code that has none at hand.
 */
public class AppContextProvider {

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }

    public static Context getContext() {
        return getApplication();
    }
}

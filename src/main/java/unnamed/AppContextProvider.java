package unnamed;

import android.content.Context;

/**
 * Hands out the application context that AppContext keeps.
 */
public class AppContextProvider {

    public static Context getAppContext() {
        return AppContext.getContext();
    }
}

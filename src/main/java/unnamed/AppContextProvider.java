/*
 * Thin accessors that give the same context as AppContext.getContext.
 */
package unnamed;

import android.content.Context;

/**
 * The application context, as AppContext holds it.
 */
public class AppContextProvider {

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }
}

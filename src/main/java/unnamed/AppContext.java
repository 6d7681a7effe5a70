package unnamed;

import android.content.Context;

/**
 * The application context, kept for code that has none at hand.
 */
public class AppContext {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context.getApplicationContext();
    }
}

/*
 * Passes the name and mode straight to Context.getSharedPreferences, so the same name opens the
 * same preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the preferences files of the social sign-in sessions.
 */
public class PrefsHelper {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}

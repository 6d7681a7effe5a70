package unnamed;

import android.content.Context;

/**
 * Network state checks.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils4.isNetworkAvailable(context);
    }
}

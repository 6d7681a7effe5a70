/*
 * Reports whether the device has a connected active network, leaning towards true when it cannot
 * tell.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils6 {

    public static boolean isNetworkConnected() {
        final Context context = AppContextProvider.getAppContext();
        boolean connected = true;
        // Without an app context there is no way to check, so the result counts as connected.
        if(context == null) return true;
        final ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final NetworkInfo info = conn.getActiveNetworkInfo();
            // Only a missing or unconnected active network gives false; an exception from the
            // lookup, including one from a null ConnectivityManager, leaves the result true.
            if (info != null && info.isConnected()) {
                return connected;
            }
            connected = false;
        } catch (Exception e) {
            // 查询失败时按已连接处理
        }
        return connected;
    }
}

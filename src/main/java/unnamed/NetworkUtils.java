/*
 * Static queries of the connectivity and telephony services: whether any network is active and
 * connected, a coarse type code for the active network, an availability test built on that code,
 * and the carrier's display name. The failure cases covered by checks or catches answer with
 * false, a fallback value or NETWORKTYPE_N_UNKNOWN instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Network state checks.
 */
public class NetworkUtils {

    /**
     * Gives the same result as isNetworkConnected.
     */
    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * 网络是否可用（联通或移动wap）
     *
     * @param context 上下文
     * @return true 可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only NETWORKTYPE_WIFI and NETWORKTYPE_N_WAP count as available; none, disconnected and
        // unknown do not.
        int netType = getNetworkType(context);
        if (netType == NETWORKTYPE_WIFI) {
            return true;
        } else if (netType == NETWORKTYPE_N_WAP) {
            return true;
        }

        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context or a missing service means not connected.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = null;
        // Any exception from the query counts as not connected rather than propagating.
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isConnected is false while a network is still connecting, so that case also gives false.
        return info != null && info.isConnected();
    }

    /**
     * The mobile network operator's name.
     */
    public static String getCarrier(Context context, String defaultValue) {
        // A null or empty name, or any exception, gives defaultValue.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return TextUtils.isEmpty(name) ? defaultValue : name;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // 网络类型
    public static final int NETWORKTYPE_N_NONE = -3;   // 无活动网络
    public static final int NETWORKTYPE_WIFI = 1;     //可用网络
    public static final int NETWORKTYPE_N_UNKNOWN = -4;   //未知网络
    public static final int NETWORKTYPE_N_INVALID = -1;    // 网络不可用
    /**
     * Returned when the connected network's extra info contains "wap" after its first character.
     */
    public static final int NETWORKTYPE_N_WAP = -5;

    /**
     * @param context 上下文
     * @return 1 为已连接网络 -1 为未连接 -3 为无活动网络 -4 为异常 -5 移动wap
     */
    public static int getNetworkType(Context context) {
        // Every path below, the catch included, assigns nType, so this starting value is always
        // replaced.
        int nType = NETWORKTYPE_N_UNKNOWN;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                nType = NETWORKTYPE_N_NONE;
            } else if (!networkInfo.isConnected()) {
                // There is an active network, but it is not connected.
                nType = NETWORKTYPE_N_INVALID;
            } else {
                // Matches only when "wap" appears after position 0: "xwap" gives
                // NETWORKTYPE_N_WAP, but a value starting with "wap" does not.
                if (!TextUtils.isEmpty(networkInfo.getExtraInfo()) &&
                        networkInfo.getExtraInfo().toLowerCase().indexOf("wap") > 0) {
                    nType = NETWORKTYPE_N_WAP;
                } else {
                    // Any other connected network, mobile data included, is reported as
                    // NETWORKTYPE_WIFI.
                    nType = NETWORKTYPE_WIFI;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null context or missing service, yields
            // NETWORKTYPE_N_UNKNOWN.
            nType = NETWORKTYPE_N_UNKNOWN;
        }

        return nType;
    }
}

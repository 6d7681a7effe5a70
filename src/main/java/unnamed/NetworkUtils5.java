/*
 * Reports device network details on Android as strings: the Wi-Fi MAC address and a connection
 * label of "WIFI", "2G", "3G", "4G" or "NoNetwork". Both lookups return the caller's default
 * instead of throwing when the context is null, a needed permission is missing, a system service
 * or its info is null, or any exception occurs. Exceptions are logged only when LogUtil is
 * enabled. getNetworkType hands mobile connections to getNetworkGeneration, which maps a
 * TelephonyManager subtype code to a generation label.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 获取网络相关信息，如wifi mac和联网类型
 */
public class NetworkUtils5 {


    /**
     * 获取wifi mac
     */
    public static String getMacAddress(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            // Without ACCESS_WIFI_STATE the Wi-Fi service is never queried and the default comes
            // back at once.
            if (!GidGuard.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return defValue;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return defValue;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return defValue;
            }
            String macAddress = wifiInfo.getMacAddress();
            // A null MAC from the platform also yields the default, so callers get a non-null
            // result whenever they pass a non-null default.
            return macAddress != null ? macAddress : defValue;
        } catch (Exception e) {
            if (LogUtil.isEnabled()) {
                LogUtil.error("isMacEnable errors.", e);
            }
            return defValue;
        }
    }

    /**
     * 判断网络状态
     */
    public static String getNetworkType(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }

        try {
            // Both ACCESS_NETWORK_STATE and INTERNET must be granted; either one missing returns
            // the default rather than "NoNetwork".
            if (!GidGuard.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return defValue;
            }
            if (!GidGuard.hasPermission(context, Manifest.permission.INTERNET)) {
                return defValue;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return defValue;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a connected active network is classified; a null active network or one that is
            // not connected falls through to "NoNetwork".
            if (networkInfo != null && networkInfo.isConnected()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        return "WIFI";
                    case ConnectivityManager.TYPE_MOBILE:
                        return getNetworkGeneration(networkInfo.getSubtype(), defValue);
                    // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, get
                    // the default rather than a label.
                    default:
                        return defValue;
                }
            }
            return "NoNetwork";
        } catch (Exception e) {
            if (LogUtil.isEnabled()) {
                LogUtil.error("getNetworkType errors.", e);
            }
            return defValue;
        }
    }

    /**
     * Groups subtype codes into generations; for example NETWORK_TYPE_HSPAP gives "3G".
     * NETWORK_TYPE_UNKNOWN and every code not listed here, including newer radio types, return
     * defValue.
     */
    public static String getNetworkGeneration(int networkType, String defValue) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";

            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return defValue;
        }
    }

}

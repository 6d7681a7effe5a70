package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The mobile network operator's name.
 */
public final class NetworkUtils3 {
    public static String getCarrier(Context context, String defaultValue) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return TextUtils.isEmpty(name) ? defaultValue : name;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}

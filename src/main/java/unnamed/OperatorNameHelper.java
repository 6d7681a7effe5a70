/*
 * Returns the network operator name, or the caller's default when READ_PHONE_STATE is not held,
 * the telephony service is missing, getSimState() is not 5, the name is null, or any exception is
 * thrown.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorNameHelper {
    public static String getOperatorName(Context context, String defaultValue) {
        try {
            if (GidGuard.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
                if (tm == null) {
                    return defaultValue;
                }

                if (tm.getSimState() == 5) {
                    String operatorName = tm.getNetworkOperatorName();
                    if (operatorName != null) {
                        return operatorName;
                    }
                }
            }
        }
        catch (Exception e) {
        }

        return defaultValue;
    }
}

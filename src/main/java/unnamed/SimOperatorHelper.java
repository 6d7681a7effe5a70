/*
 * Looks up the network operator name for the SIM. The caller's default is returned when the
 * phone-state permission is missing, no telephony service is returned, the SIM state differs, the
 * name is null, or any exception is thrown.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimOperatorHelper {

    public static String getOperatorName(Context context, String defaultValue) {
        try {
            String e = "android.permission.READ_PHONE_STATE";
            boolean hasPermission = GidGuard.hasPermission(context, e);
            if (!hasPermission) {
                return defaultValue;
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
                if (manager == null) {
                    return defaultValue;
                } else {
                    int simState = manager.getSimState();
                    // Only state 5 leads to a name lookup; every other SIM state falls through to
                    // the default.
                    if (simState == 5) {
                        String n = manager.getNetworkOperatorName();
                        if (n != null) {
                            return n;
                        }
                    }

                    return defaultValue;
                }
            }
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

}

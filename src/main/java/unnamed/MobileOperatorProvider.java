/*
 * Maps the SIM operator code string to one of three MobileOperator values by exact string match.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.renvozo.library.account.open.MobileOperator;

/**
 * The carrier of the SIM, from its mobile network code; null without a Chinese carrier's SIM.
 */
public class MobileOperatorProvider {

    @Nullable
    public static MobileOperator getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives a null code, and therefore a null result.
        String code = manager == null ? null : manager.getSimOperator();
        if (code == null) {
            return null;
        }
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return MobileOperator.CMCC;
            case "46001":
            case "46006":
            case "46009":
                return MobileOperator.CUCC;
            case "46003":
            case "46005":
            case "46011":
                return MobileOperator.CTCC;
            // Any code not listed, an empty one included, gives null.
            default:
                return null;
        }
    }
}

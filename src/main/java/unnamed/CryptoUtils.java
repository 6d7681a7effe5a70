package unnamed;

import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.secret.MtSecret;

public class CryptoUtils {
    /**
     * Returns null for null or empty input, and also when encoding throws. The failure is only
     * logged.
     */
    public static String encrypt(String data, boolean isDebug) {
        if (!TextUtils.isEmpty(data)) {
            try {
                return MtSecret.ToolMtEncode(data, isDebug);
            } catch (Throwable e) {
                AccountSdkLog.logError(e.toString());
            }
        }
        return null;
    }

    /**
     * Reads back a value hidden with the native secret library; null when the input is empty or
     * the library cannot do it.
     */
    public static String decrypt(String data, boolean isDebug) {
        if (!TextUtils.isEmpty(data)) {
            try {
                return MtSecret.desVsEncode(data, isDebug);
            } catch (Throwable e) {
                AccountSdkLog.logError(e.toString());
            }
        }
        return null;
    }
}

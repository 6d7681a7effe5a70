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
}

/*
 * Encrypts a request parameter through MtSecret and returns null instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.secret.MtSecret;

public class MtSecretEncoder {

    /**
     * 参数加密方法
     *
     * @param param 待加密字符串
     * @return 加密后的字符串,加密异常时为null
     */

    public static String encode(String param, boolean isOversea) {
        // The result stays null for a null or empty param; when the encoder throws, the error is
        // only logged.
        String result = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                result = MtSecret.ToolMtEncode(param, isOversea);
            } catch (Exception e) {
                SNSLog.error(e.toString());
            }
        }
        return result;
    }

}

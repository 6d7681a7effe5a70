package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of Base64 text, as the upload service returns image data. KEY is the app's key
 * for it, which this source does not hold; decryption with it fails and callers use the data as
 * given.
 */
public class CryptoUtil {
    public static final String KEY = "";

    /** The decrypted text, or null when key or data don't decrypt. */
    public static String decrypt(String key, String data, boolean isDebug) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            if (isDebug) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

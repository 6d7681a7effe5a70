/*
 * Wraps AES/ECB/PKCS5Padding in two forms. The text form Base64-decodes its input and reads the
 * key as UTF-8 bytes. The byte form is shared by encrypt and decrypt through run. generateKey
 * supplies 16 random bytes as hex.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES: of the analytics SDK's requests (a fresh key for each request, sent RSA-encrypted in its
 * header) and of the image data the upload service returns. Failures give null.
 */
public final class CryptoUtil {
    /**
     * The app's key for the image data the upload service returns, which this source does not
     * hold; decryption with it fails and callers use the data as given.
     */
    public static final String KEY = "";

    /** AES decryption of Base64 text; the decrypted text, or null when key or data don't decrypt. */
    public static String decrypt(String key, String data, boolean isDebug) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long for AES, otherwise init throws and
            // null is returned.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            if (isDebug) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * A new 128-bit key as hex text.
     */
    public static String generateKey() {
        byte[] key = new byte[16];
        // Sixteen random bytes give 32 hex characters.
        new SecureRandom().nextBytes(key);
        return ByteUtils.bytesToHex(key, false);
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * Both directions share this body, with mode picking encrypt or decrypt. Any failure, such as
     * a bad key length or bad padding, is logged and gives null.
     */
    public static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error("CryptoUtil", "AES failed: " + e);
            return null;
        }
    }
}

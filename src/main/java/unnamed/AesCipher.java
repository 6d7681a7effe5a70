/*
 * Encrypts and decrypts byte arrays with AES through the JCE. It uses the key bytes exactly as
 * given, with the provider's defaults for the plain "AES" transformation name.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密
 *
 */
public class AesCipher {

    // 加密
    public static byte[] encrypt(byte[] sSrc, byte[] sKey) throws Exception {
        byte[] encrypted = null;
        final SecretKeySpec key = new SecretKeySpec(sKey, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        encrypted = cipher.doFinal(sSrc);
        return encrypted;
    }

    // 解密
    public static String decrypt(byte[] sSrc, byte[] sKey) throws Exception {
        final SecretKeySpec key = new SecretKeySpec(sKey, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The decrypted bytes are turned into a String using the platform default charset.
        return new String(cipher.doFinal(sSrc));
    }
}

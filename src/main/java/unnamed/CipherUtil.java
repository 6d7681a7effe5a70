/*
 * Encrypts or decrypts bytes with a key derived from a string, after writing two fixed marker
 * bytes into the key's start. Any exception becomes a null result, so callers must check for null.
 */
package unnamed;

public class CipherUtil {
    /**
     * Overwrites the first two bytes in place; keys shorter than two bytes are left unchanged.
     */
    public static void setHeaderMarker(byte[] key) {
        if (key.length >= 2) {
            key[0] = 99;
            key[1] = 100;
        }
    }

    public static byte[] encrypt(String keySource, byte[] data) {
        byte[] key = KeyUtil.getKey(keySource);
        try {
            setHeaderMarker(key);
            return CryptoCore.encrypt(key, data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(String keySource, byte[] data) {
        byte[] key = KeyUtil.getKey(keySource);
        try {
            setHeaderMarker(key);
            return CryptoCore.decrypt(key, data);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Hashes byte arrays or strings with MD5 and turns the 16-byte digest into hex via ByteUtils; if
 * the algorithm is unavailable the digest is null and the hex methods return an empty string.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5Hex(byte[] s) {
        byte[] md5Bytes = md5Digest(s);
        if (md5Bytes != null) {
            return ByteUtils.bytesToHex(md5Bytes, false);
        }
        return "";
    }

    public static byte[] md5Digest(byte[] b) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(b);
            byte[] digest = instance.digest();
            return digest;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5HexOfString(String call) {
        // Null or empty input yields null instead of a hash, unlike md5Hex.
        if (call == null || call.length() == 0) {
            return null;
        }

        byte[] md5Bytes = md5Digest(call.getBytes());
        if (md5Bytes != null) {
            return ByteUtils.bytesToHex(md5Bytes, false);
        }
        return "";
    }
}

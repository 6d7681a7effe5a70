/*
 * Builds a random string of the requested length from the 62 digits and letters.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    public static final byte[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes();

    public static String randomString(int length) {
        // A zero or negative length gives an empty string.
        if (length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        int alphabetLength = ALPHABET.length;
        for (int i = 0; i < length; i++) {
            // nextInt picks an index from 0 to 61, so each character is equally likely; the
            // byte-to-char cast is exact because the alphabet is ASCII.
            sb.append((char) ALPHABET[random.nextInt(alphabetLength)]);
        }
        return sb.toString();
    }
}

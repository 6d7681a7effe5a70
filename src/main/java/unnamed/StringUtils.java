/*
 * Static string helpers: random alphanumeric text, MD5 and SHA-1 uppercase hex digests of UTF-8
 * bytes, masking of every k-th character, joining of collections, iterators and arrays, UTF-8
 * conversion, character checks and parsing of '&'-separated key=value text. Several helpers return
 * null, "" or false for null or empty input, though parse and toUtf8Bytes throw on null.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Each character is drawn uniformly from 62 letters and digits with a new Random per call; a
     * length of zero or less gives "".
     */
    public static  String randomString(int length) {
        Random random = new Random();

        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                .toCharArray();

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append(chars[random.nextInt(chars.length)]);
        }

        return buffer.toString();
    }



    /**
     * Null or empty input gives "". Otherwise %032X left-pads the unsigned digest to 32 uppercase
     * hex digits, since BigInteger drops leading zero bytes.
     */
    public static  String md5(final String data) {
        String result = "";
        if(!TextUtils.isEmpty(data)) {
            result = data;
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(toUtf8Bytes(data));
                result = String.format("%1$032X", new BigInteger(1, messageDigest.digest()));
            } catch (final NoSuchAlgorithmException e) {
                // the input is returned unchanged when the algorithm is unavailable
            }
        }
        return result;
    }

    /**
     * Replaces every k-th character with '*'. If k is not positive or exceeds the length, k
     * becomes length/3 clamped to 1..3. For "abcdef" with k=0, k becomes 2, giving "a*c*e*". For
     * "abc" with k=5, k becomes 1, giving "***".
     */
    public static String maskText(String text, int k) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int size = text.length();
        if(k <= 0 || size < k) {
            k = size/3;
            if(k <= 1) {
                k = 1;
            }
            if(k > 3) {
                k = 3;
            }
        }
        int j = 0;
        for(int i = 0;i<size;i++) {
            j++;
            if(j%k==0) {
                builder.append("*");
            } else {
                builder.append(text.charAt(i));
            }
        }
        return builder.toString();
    }

    public static String join(Collection<?> collection, String separator){
        // A null collection gives null rather than "".
        return collection == null?null:join(collection.iterator(), separator);
    }

    /**
     * Null gives null, no elements give "", and a single element gives its toString or "" for
     * null. Null elements add nothing but still get separators, so [a, null, b] with "," gives
     * "a,,b"; a null separator concatenates directly.
     */
    public static String join(Iterator<?> iterator, String separator) {
        if(iterator == null) {
            return null;
        } else if(!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            if(!iterator.hasNext()) {
                return first == null ? "" : first.toString();
            } else {
                StringBuffer buf = new StringBuffer(256);
                if(first != null) {
                    buf.append(first);
                }

                while(iterator.hasNext()) {
                    if(separator != null) {
                        buf.append(separator);
                    }

                    Object obj = iterator.next();
                    if(obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }

    /**
     * Null or empty input gives null, not ""; the platform charset is used only if UTF-8 is
     * reported unsupported.
     */
    public static String decodeUtf8(byte[] body) {
        if(body != null && body.length > 0) {
            try {
                return new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String(body);
            }
        } else {
            return null;
        }
    }
    /**
     * True when every character is at most 0x7F; null and empty strings both count as ASCII.
     */
    public static  boolean isAscii(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if ((c < 0x00) || (c > 0x7F)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null input throws NullPointerException; falls back to the platform default charset only if
     * UTF-8 is unsupported.
     */
    public static byte[] toUtf8Bytes(String data) {
        try {
            return data.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }
    /**
     * Unlike md5, null gives null, while an empty string is hashed.
     */
    public static String sha1(final String text) {
        String result = null;
        if (text != null) {
            result = text;
            try {
                final MessageDigest messageDigest = java.security.MessageDigest.getInstance("SHA1");
                messageDigest.update(toUtf8Bytes(text));
                // A SHA-1 digest is 20 bytes, or 40 hex digits, so %040X left-pads it to 40
                // uppercase hex digits and leading zero bytes are kept.
                result = String.format("%1$040X", new BigInteger(1, messageDigest.digest()));
            } catch (final NoSuchAlgorithmException e) {
                // the input is returned unchanged when the algorithm is unavailable
            }
        }
        return result;
    }


    public static String join(Object[] array, String separator) {
        return array == null?null:join(array, separator, 0, array.length);
    }

    /**
     * A null separator becomes "" and an empty or reversed range gives "". The capacity is only a
     * guess: 3 elements with first "abc" and separator "," reserve 3 × (3+1) = 12. Indexes outside
     * the array throw.
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if(array == null) {
            return null;
        } else {
            if(separator == null) {
                separator = "";
            }
            int bufSize = endIndex - startIndex;
            if(bufSize <= 0) {
                return "";
            } else {
                bufSize *= (array[startIndex] == null?16:array[startIndex].toString().length()) + separator.length();
                StringBuffer buf = new StringBuffer(bufSize);
                for(int i = startIndex; i < endIndex; ++i) {
                    if(i > startIndex) {
                        buf.append(separator);
                    }
                    if(array[i] != null) {
                        buf.append(array[i]);
                    }
                }
                return buf.toString();
            }
        }
    }
    /**
     * Only ASCII letters and digits qualify; empty or null gives false, and the pattern is
     * compiled on each call.
     */
    public static boolean isAlphanumeric(String str){
        if(TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * True when every character equals the first, so a single character gives true; null or empty
     * gives false.
     */
    public static boolean isRepeatedChar(String str){
        if(TextUtils.isEmpty(str)) {
            return false;
        }
        char f = str.charAt(0);
        for(int i=1;i<str.length();i++) {
            if(str.charAt(i) != f) {
                return false;
            }
        }
        return true;
    }

    // String helpers of the analytics SDK.

    public static boolean isEqual(String a, String b) {
        // Null-safe: two nulls are equal, one null is not.
        return TextUtils.equals(a, b);
    }

    /**
     * Reads "key=value" pairs separated by '&amp;'; a pair without '=' is skipped.
     */
    public static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        // A pair starting with '=' is skipped too, the value keeps any later '=' signs, duplicate
        // keys keep the last value, and nothing is URL-decoded. For example "a=1&=2&b=x=y" gives
        // {a=1, b=x=y}. Null text throws.
        for (String pair : text.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                map.put(pair.substring(0, split), pair.substring(split + 1));
            }
        }
        return map;
    }
}

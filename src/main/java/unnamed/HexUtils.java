/*
 * Hex and name helpers. A static block fills two 256-entry tables with the hex text of every byte
 * value, padded and unpadded, so byteToHex is a table lookup. hexToByte parses two characters
 * through hexDigitValue, and classSimpleName strips the package from a class name.
 */
package unnamed;

import io.netty.util.internal.SystemPropertyUtil;

public final class HexUtils {
    public static final String LINE_SEPARATOR = SystemPropertyUtil.get("line.separator", "\n");
    public static final String[] HEX_PADDED = new String[256];
    public static final String[] HEX_UNPADDED = new String[256];

    static {
        for (int i = 0; i < HEX_PADDED.length; i++) {
            String str = Integer.toHexString(i);
            // Values below 16 get a leading zero: 10 becomes "0a" here and "a" in the unpadded
            // table, while 255 is "ff" in both.
            HEX_PADDED[i] = (i > 15 ? str : "0" + str);
            HEX_UNPADDED[i] = str;
        }
    }

    public static String byteToHex(int b) {
        // The mask turns a negative byte into its unsigned index, so -1 yields "ff".
        return HEX_PADDED[b & 0xFF];
    }

    public static byte hexToByte(CharSequence charSequence, int i) {
        int digit1 = hexDigitValue(charSequence.charAt(i));
        int digit2 = hexDigitValue(charSequence.charAt(i + 1));
        // Two characters must exist from index i, or charAt throws; a non-hex character throws
        // IllegalArgumentException naming the pair.
        if (digit1 == -1 || digit2 == -1) {
            throw new IllegalArgumentException(String.format("invalid hex byte '%s' at index %d of '%s'", charSequence.subSequence(i, i + 2), i, charSequence));
        }
        // "7F" gives 7*16+15 = 127; "ff" gives 255, which the cast turns into -1.
        return (byte) ((digit1 << 4) + digit2);
    }

    public static String objectSimpleName(Object object) {
        if (null == object) {
            return "null_object";
        }
        return classSimpleName(object.getClass());
    }

    public static String classSimpleName(Class<?> cls) {
        Preconditions2.requireNonNull(cls, "clazz");
        String name = cls.getName();
        int lastIndexOf = name.lastIndexOf('.');
        if (lastIndexOf > -1) {
            // Only the package part is removed, so a nested class keeps its $ form, as in
            // Outer$Inner.
            name = name.substring(lastIndexOf + 1);
        }
        return name;
    }

    public static int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return (c - 'A') + 10;
        }
        if (c >= 'a' && c <= 'f') {
            return (c - 'a') + 10;
        }
        return -1;
    }
}

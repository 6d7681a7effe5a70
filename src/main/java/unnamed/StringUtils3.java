/*
 * Small string helpers: keep only printable ASCII, test for null or empty, build a quoted and
 * escaped JSON array literal, and join with a separator.
 */
package unnamed;

/**
 * Simple {@code String} utility methods.
 */
public final class StringUtils3 {
    /**
     * 去除控制字符
     */
    public static String stripControlChars(String str) {
        StringBuilder sb = new StringBuilder();

        // Keeps only codes 32 to 126, so tabs, newlines, DEL and all non-ASCII letters are
        // dropped; a null input throws.
        for (int i = 0, count = str.length(); i < count; i++) {
            char c = str.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * 判空为""或null
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    public static String toJsonArray(String[] array) {
        final int N = array.length;
        // Size guess from the first element plus two quotes and a comma; the array needs at least
        // one element or array[0] throws.
        final int capacity = N * (array[0].length() + 3);
        final StringBuilder sb = new StringBuilder(capacity);

        sb.append('[');
        for (int i = 0; i < N; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('"');
            // A null element becomes the quoted text null, not a JSON null.
            appendJsonEscaped(sb, String.valueOf(array[i]));
            sb.append('"');
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Escapes quotes and backslashes with a backslash, and writes other characters below 0x20 as a
     * backslash, u and four lowercase hex digits, so a newline becomes u000a after the backslash.
     */
    private static void appendJsonEscaped(StringBuilder sb, String s) {
        for (int i = 0, count = s.length(); i < count; i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
    }

    /**
     * 用separator分隔连接一个String数组, 数组中的null元素被跳过
     *
     * @param array     需要连接的String数组
     * @param separator 分隔字符, null/empty意味着连接没有分隔字符
     * @return 连接后的String, 当array参数为null时, 返回null, 如果 array中不包含一个String,
     * 返回一个空字符串("")
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        } else {
            int size = array.length;
            StringBuilder sb = null;
            int allocSize = 0;

            if (size == 0) {
                allocSize = 0;
            } else {

                int separatorSize;

                if (separator == null || separator.equals("")) {
                    separatorSize = 0;
                } else {
                    separatorSize = separator.length();
                }

                // Capacity is only an estimate from the first element, 16 when it is null; the
                // builder grows as needed.
                int firstItemLength = array[0] == null ? 16 : array[0].length();
                int arraySize = separatorSize + firstItemLength;
                allocSize = arraySize * size;
            }
            sb = new StringBuilder(allocSize);

            for (int i = 0; i < size; ++i) {
                // The separator goes before every element after the first even when that element
                // is null, so {"a", null, "b"} with "," gives "a,,b".
                if (i > 0 && separator != null) {
                    sb.append(separator);
                }
                if (array[i] != null) {
                    sb.append(array[i]);
                }
            }
            return sb.toString();
        }
    }
}

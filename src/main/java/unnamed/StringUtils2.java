package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * String helpers of the analytics SDK.
 */
public final class StringUtils2 {

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Reads "key=value" pairs separated by '&amp;'; a pair without '=' is skipped.
     */
    public static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                map.put(pair.substring(0, split), pair.substring(split + 1));
            }
        }
        return map;
    }
}

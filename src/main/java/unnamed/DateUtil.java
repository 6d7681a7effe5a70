/*
 * Creates a SimpleDateFormat on each call in the device's default locale and time zone, so calls
 * share no formatter state.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current time.
 */
public class DateUtil {

    public static String format() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}

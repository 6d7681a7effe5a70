/*
 * Shows a system date dialog and turns its zero-based month into a one-based one before calling
 * the listener; formatMonthDay zero-pads both numbers to two digits.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The date picker of the account pages (JS accountSelectDate).
 */
public class DatePickerUtils {

    public interface OnDateSelectedListener {
        /**
         * @param month 1 to 12
         */
        void onDateSelected(int year, int month, int day);
    }

    /**
     * @param month 0 to 11, as Calendar counts
     */
    public static void showDatePicker(Activity activity, int year, int month, int day, final OnDateSelectedListener listener) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // The dialog counts months from 0, so a picked March arrives as 2 and is passed on
                // as 3.
                listener.onDateSelected(y, m + 1, d);
            }
        }, year, month, day).show();
    }

    /**
     * "3", "7", "-" gives "03-07".
     */
    public static String formatMonthDay(int month, int day, String separator) {
        // The US locale keeps the digits ASCII whatever the device language.
        return String.format(java.util.Locale.US, "%02d%s%02d", month, separator, day);
    }
}

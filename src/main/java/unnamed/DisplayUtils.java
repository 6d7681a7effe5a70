/*
 * Static helpers for screen metrics and device details. dp and px conversions scale by the display
 * density of the application context, and the overloads without a Context use
 * AppContext.getContext(). Other helpers read Build fields, the telephony device id and the status
 * bar height, and format the resolution.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Field;

public class DisplayUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    public static int dpToPxRound(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest integer; e.g. 10
        // dp at density 2.625 is 26.25 px, giving 26.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        // Rounds the same way; e.g. 100 px at density 2.625 is 38.1 dp, plus 0.5 makes 38.6,
        // giving 38.
        return (int) (px / context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(float dp) {
        return dpToPx(AppContext.getContext(), dp);
    }

    public static int dpToPxRound(float dp) {
        return dpToPxRound(AppContext.getContext(), dp);
    }

    public static float getDensity() {
        return getDensity(AppContext.getContext());
    }

    public static float getDensity(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    public static int getScreenMinSize(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Returns the shorter side, so the result is the same in portrait and landscape.
        return (screenWidth > screenHeight ? screenHeight : screenWidth);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Any exception from the telephony lookup is swallowed and null is returned, so callers must
     * handle null.
     */
    public static String getDeviceId2() {
        String deviceid = null;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        } catch (Exception e) {
        }
        return deviceid;
    }

    public static int pxToDp(float px) {
        return pxToDp(AppContext.getContext(), px);
    }

    public static int getScreenMinSize() {
        return getScreenMinSize(AppContext.getContext());
    }

    /**
     * Reads the status_bar_height id from the platform's internal R$dimen class by reflection and
     * resolves it to pixels; any failure is logged and gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int dimenId = Integer.parseInt(field.get(o).toString());
            statusHeight = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            Debug.debug("getStatusHeight errors." + e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return statusHeight;
    }

    /**
     * The screen size as events carry it, for example "1080x1920".
     */
    public static String getResolution(Context context) {
        // Unlike the other metric helpers, this uses the given context's resources rather than the
        // application context's.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}

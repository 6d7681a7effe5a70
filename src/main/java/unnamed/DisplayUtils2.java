package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size as events carry it, for example "1080x1920".
 */
public final class DisplayUtils2 {
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}

/*
 * Static shortcuts that resolve a color, drawable or string resource id through the application's
 * Resources, which are fetched again from AppContext on every call.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
    public static int getColorById(int i) {
        return getResources2().getColor(i);
    }

    public static Drawable getDrawableById(int i) {
        return getResources2().getDrawable(i);
    }

    public static String getStringById(int i) {
        return getResources2().getString(i);
    }

    public static Resources getResources2() {
        return AppContext.getApplication().getResources();
    }
}

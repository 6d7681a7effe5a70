/*
 * add registers a screen, shouldNotifyClose asks whether it is the last live one and remove drops
 * it, all three synchronized on the class.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sign-in screens open now, so that leaving the last of them counts as leaving the sign-in
 * flow.
 */
public class LoginSessionTracker {
    /**
     * Weak references let a screen be collected even if remove is never called for it.
     */
    public static final List<WeakReference<Activity>> screens = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        screens.add(new WeakReference<>(activity));
    }

    /**
     * True when no other sign-in screen is still open.
     */
    public static synchronized boolean shouldNotifyClose(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = screens.iterator(); it.hasNext(); ) {
            Activity screen = it.next().get();
            // Cleared or destroyed entries are pruned along the way; a finishing screen is kept
            // but does not count as open.
            if (screen == null || screen.isDestroyed()) {
                it.remove();
            } else if (screen != activity && !screen.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A destroyed activity leaves the list (ForegroundTracker).
     */
    public static synchronized void remove(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = screens.iterator(); it.hasNext(); ) {
            Activity screen = it.next().get();
            if (screen == null || screen == activity) {
                it.remove();
            }
        }
    }
}

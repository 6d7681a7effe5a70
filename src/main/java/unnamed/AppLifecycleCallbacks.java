/*
 * Counts started activities to follow the app's foreground state. The push manager is told only
 * when the count moves between 0 and 1. Example with A and B: A starts (0 to 1, foreground), B
 * starts (1 to 2), A stops (2 to 1), B stops (1 to 0, background).
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the light push manager when the app comes to the foreground (its first started activity)
 * and when it leaves it (its last stopped one).
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final PushControl pushControl;
    /**
     * The number of started, not yet stopped activities; the callbacks run on the main thread.
     */
    public int started;

    public AppLifecycleCallbacks(PushControl pushControl) {
        this.pushControl = pushControl;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the first start reports foreground.
        if (started++ == 0) {
            pushControl.getLightPushManager().setAppForeground(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value, so only the last stop reports background.
        if (--started == 0) {
            pushControl.getLightPushManager().setAppForeground(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

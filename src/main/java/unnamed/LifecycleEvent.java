/*
 * A plain holder pairing an activity with a step number.
 */
package unnamed;

import android.app.Activity;

/**
 * Posted by the account screens at each lifecycle step: 1 create, 2 restart, 3 start, 4 resume,
 * 5 pause, 6 stop, 7 destroy.
 */
public class LifecycleEvent {
    public final Activity activity;
    /**
     * The constructor keeps any int, so values outside 1 to 7 pass unchecked.
     */
    public final int state;

    public LifecycleEvent(Activity activity, int state) {
        this.activity = activity;
        this.state = state;
    }
}

/*
 * Holds no state; its constructor takes an activity and a tag.
 */
package unnamed;

import android.app.Activity;

public class ActivityBinder {
    public ActivityBinder(Activity activity, String tag) {
    }
}

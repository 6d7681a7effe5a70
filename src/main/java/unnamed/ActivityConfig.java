/*
 * Accepts an activity and a screen orientation at construction and keeps neither.
 */
package unnamed;

import android.app.Activity;

public class ActivityConfig {

    public ActivityConfig(Activity activity, int screenOrientation) {

    }

}

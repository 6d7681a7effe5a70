package unnamed;

import android.app.Activity;

/**
 * Holds no reference to the activity it is given.
 */
public class ActivityHolder2 {
    // The activity is not retained.
    public ActivityHolder2(Activity activity){
    }
}

package unnamed;

import android.app.Activity;

/**
 * 存放上下文的工具类
 */
public class ActivityHolder {
    /**
     * Holds the activity strongly for as long as the holder lives.
     */
    public Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}

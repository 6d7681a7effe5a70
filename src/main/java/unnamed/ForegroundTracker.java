/*
 * Activity lifecycle observer that counts started-but-not-stopped activities to detect moves to
 * the foreground or background. It also registers the token broadcast receiver on each activity
 * creation and removes the activity from LoginSessionTracker on destruction.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks{

    public int activityStartCount = 0;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AccountSdkTokenBroadcastReceiver.registerAfterActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0 to 1 transition counts as coming to the foreground. Android starts the next
        // activity before stopping the previous one, so switching between activities keeps the
        // count above zero.
        if (activityStartCount == 0) {
            AccountSdkLog.a(">>>>>>>>>>>>>>>>>>>switch forground");
            //切换前台
            AccountStatistics.onSwitchForeground();
        }
        activityStartCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        AccountSdkLog.a("onActivityStopped: -- "+ activityStartCount);
        // Reaching zero means no activity is started; only a log is written here, with no matching
        // statistics call.
        if (activityStartCount == 0) {
            AccountSdkLog.a(">>>>>>>>>>>>>>>>>>>switch background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LoginSessionTracker.remove(activity);
    }
}

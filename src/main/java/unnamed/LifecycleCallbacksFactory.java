/*
 * create returns one callbacks object bound to the manager, and four of its callbacks funnel into
 * report, which turns each step into a content-provider insert carrying time, class name and
 * intent. Resume, pause and state saving send nothing. Nothing is sent until the host registers
 * the object on its Application.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

/**
 * Activity callbacks that report each activity's create, start, stop and destroy to
 * ActivityTaskProvider, keyed "pid:activity".
 */
public final class LifecycleCallbacksFactory {

    public static Application.ActivityLifecycleCallbacks create(final AnalyticsManager manager) {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                report(activity, "create");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                report(activity, "start");
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                report(activity, "stop");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                report(activity, "destroy");
            }

            public void report(Activity activity, String action) {
                Context context = manager.getAppContext();
                // The key joins the process id with the activity's identity hash, for example
                // 4120:93847, so all four reports of one activity instance share a key while two
                // instances of the same class usually differ.
                Uri uri = Uri.parse(AnalyticsAuthority.buildContentUri(context, action)).buildUpon()
                        .appendQueryParameter("key", Process.myPid() + ":" + System.identityHashCode(activity))
                        .build();
                ContentValues values = new ContentValues();
                values.put("time", System.currentTimeMillis());
                values.put("name", activity.getClass().getName());
                // A missing intent is stored as empty text instead of null.
                values.put("intent", activity.getIntent() == null ? "" : activity.getIntent().toUri(0));
                // Insert failures are printed and dropped, so a failing provider does not throw
                // into the activity's lifecycle.
                try {
                    context.getContentResolver().insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}

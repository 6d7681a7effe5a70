/*
 * Runs AccountSdk.setupApplication once per process under the class lock; started is set before
 * setup runs, so a setup that throws is not retried.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * One-time setup of the account SDK in the app: the activity callbacks that track when the app
 * comes to the foreground. Later calls do nothing.
 */
public class SdkStartup {
    public static boolean started;

    public static synchronized void init(Context context) {
        if (started) {
            return;
        }
        started = true;
        AccountSdk.setupApplication((Application) context.getApplicationContext());
    }
}

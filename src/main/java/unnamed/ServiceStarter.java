/*
 * Runnable that starts a service with the stored context and intent, logging any failure instead
 * of throwing it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter implements Runnable {
    public final Context context;
    public final Intent intent;

    public ServiceStarter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        try {
            this.context.startService(this.intent);
            return;
        } catch (Exception e) {
            AccountLogger.logError(e.getMessage());
            return;
        }
    }
}

/*
 * Holds a handler, a context and an intent, and when run passes all three to the static
 * IntentHandler.handleIntent, so the handling can be posted to another thread or executor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class ContextIntentRunnable implements Runnable {

    public final IntentHandler service;
    public final Context context;
    public final Intent intent;

    public ContextIntentRunnable(IntentHandler service, Context context, Intent intent) {
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        IntentHandler.handleIntent(service, context, intent);
    }

}

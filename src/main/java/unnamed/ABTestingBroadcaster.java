/*
 * Reads the current A/B testing code and sends it as a local broadcast, with the code in the
 * "data" extra. sendABTestingInfo looks up the code, sendABTestingCode wraps it in the intent, and
 * sendBroadcast2 hands the intent to LocalBroadcastManager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.ABTestingManager;

public class ABTestingBroadcaster {

    public static void sendABTestingInfo(Context applicationContext) {
        String code = ABTestingManager.getCode(applicationContext, false);
        sendABTestingCode(applicationContext, code);
    }

    public static void sendABTestingCode(Context applicationContext, String abTestingCode) {
        Logger.debug("ABTestingBroadcast", "sendABTestingCode: " + abTestingCode);
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO");
        intent.putExtra("data", abTestingCode);
        sendBroadcast2(applicationContext, intent);
    }

    public static void sendBroadcast2(Context applicationContext, Intent intent) {
        // Only receivers registered with LocalBroadcastManager in this process get the intent; it
        // is not a system-wide broadcast.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
    }
}

/*
 * Static helpers that set and cancel one-shot alarms through the system AlarmManager for a given
 * PendingIntent. Both catch any Throwable and only print its stack trace, so callers get no sign
 * that scheduling or cancelling failed.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class AlarmScheduler {
    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        try {
            ((AlarmManager) context.getSystemService("alarm")).cancel(pendingIntent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void scheduleAlarm(Context context, PendingIntent pendingIntent, long delayMillis) {
        // Wall-clock trigger time, matching alarm type 0 (AlarmManager.RTC_WAKEUP) used below; a
        // delayMillis of 90000 fires 90 seconds from now.
        long triggerAtMillis = System.currentTimeMillis() + delayMillis;
        // Logs the delay in minutes: 90000 ms gives 90000 / 60 / 1000 = 1.5.
        Logger2.getInstance().log("Schedule alarm after (min) " + (((delayMillis * 1.0d) / 60.0d) / 1000.0d));
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            // API 23 and up may fire while the device is idle in Doze, API 19 to 22 asks for an
            // exact time, and older versions only have plain set.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(0, triggerAtMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(0, triggerAtMillis, pendingIntent);
            } else {
                alarmManager.set(0, triggerAtMillis, pendingIntent);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}

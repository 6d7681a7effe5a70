/*
 * scheduleWake keeps a copy of the wake list and arms an alarm that broadcasts the wake action to
 * InnerReceiver. handleWakeAction goes through that list and uploads the tried and reached
 * packages through PushRequests. Being woken goes the other way: onWakeFrom and wakeDefault both
 * end in wake, which posts the source tag to the handler. PreferenceStore's forbidden flag 2 is
 * checked before each wake round and each record, and a state of 2 given to onStateChanged cancels
 * the alarm.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvozo.pushkit.sdk.WakeDogActivity;
import com.renvozo.pushkit.sdk.WakeDogService;
import com.renvozo.pushkit.sdk.info.WakeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Wakes the other apps the strategy lists (their WakeDogActivity or WakeDogService, with this
 * app's package as "source") and reports which it tried and reached; records when another app
 * wakes this one. Wake state 2 forbids both.
 */
public class WakeManager {
    /**
     * What last woke this app, set by the one that handles the wake.
     */
    public static Object wakeSource;

    /**
     * wake posts its records here as message 18 with the tag as obj.
     */
    public final Handler handler;
    public final PushListener listener;
    /**
     * scheduleWake replaces this with a copy, so later changes to the caller's list don't reach
     * it. start and handleWakeAction read it.
     */
    public List<WakeBean> wakes = new ArrayList<>();

    public WakeManager(Handler handler, PushListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public Context context() {
        return AppContextHolder.applicationContext;
    }

    /**
     * With request code 0 and an explicit receiver, every call with the same action gives a
     * matching PendingIntent. That lets a new alarm replace the old one and lets cancel find it.
     * FLAG_IMMUTABLE keeps the intent from being changed by whoever fires it.
     */
    public PendingIntent alarm(String action) {
        Intent intent = new Intent(action);
        intent.setClassName(context(), com.renvozo.pushkit.InnerReceiver.class.getName());
        return PendingIntent.getBroadcast(context(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Re-arms the wake alarm for a schedule kept from the last strategy.
     */
    public void start() {
        // This does nothing when no schedule is kept or waking is forbidden. Otherwise the alarm
        // fires after 30 000 ms, whatever delay the last scheduleWake used.
        if (!wakes.isEmpty() && !PreferenceStore.getInstance().isForbidden(2)) {
            PushLog.setAlarmForTimeout(context(), alarm(PushConstants.getWakeAction()), 30 * 1000L);
        }
    }

    public void scheduleWake(long delay, List<WakeBean> list) {
        wakes = new ArrayList<>(list);
        // Since the PendingIntent matches the earlier one, each call replaces both the list and
        // the pending alarm.
        PushLog.setAlarmForTimeout(context(), alarm(PushConstants.getWakeAction()), delay);
    }

    public void turnOn() {
        listener.onStateChanged(1);
    }

    public void turnOff() {
        listener.onStateChanged(2);
    }

    public void onStateChanged(int state) {
        // Only state 2 acts here. Any other state leaves the alarm as it is, and the list stays
        // for a later start.
        if (state == 2) {
            PushLog.cancelAlarmForTimeout(context(), alarm(PushConstants.getWakeAction()));
        }
    }

    public void handleWakeAction() {
        // A forbidden round returns before anything is tried, so no stats are uploaded for it.
        if (PreferenceStore.getInstance().isForbidden(2)) {
            return;
        }
        List<String> tried = new ArrayList<>();
        List<String> success = new ArrayList<>();
        for (WakeBean bean : wakes) {
            tried.add(bean.pkg);
            Intent intent = new Intent();
            intent.putExtra("source", context().getPackageName());
            try {
                // Type 1 targets the package's WakeDogActivity, and any other type targets its
                // WakeDogService.
                if (bean.type == 1) {
                    intent.setClassName(bean.pkg, WakeDogActivity.class.getName());
                    // The context is the application, not an activity, so starting an activity
                    // from it needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context().startActivity(intent);
                } else {
                    intent.setClassName(bean.pkg, WakeDogService.class.getName());
                    // startService gives null when no such service exists, so the package stays
                    // out of success without any log.
                    if (context().startService(intent) == null) continue;
                }
                success.add(bean.pkg);
            } catch (Throwable t) {
                PushLog.getLogger().error("wake " + bean.pkg, t);
            }
        }
        // For example, three beans where the second's service is missing give tried a, b, c and
        // success a, c. An empty list uploads two empty lists.
        PushRequests.uploadWakeStats(tried, success);
    }

    /**
     * Sends the wake stats kept from an earlier failed upload.
     */
    public void handleStatsAction() {
        PushRequests.uploadWakeStats(new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * The source is kept in the static field even when waking is forbidden and wake returns early.
     */
    public void onWakeFrom(String source) {
        wakeSource = source;
        wake(source);
    }

    public void wakeDefault() {
        // A wake with no known source is recorded under this fixed tag.
        wake("jpush.wake");
    }

    /**
     * Records the wake, by its source, for the been-woken stats.
     */
    public void wake(String tag) {
        if (PreferenceStore.getInstance().isForbidden(2)) {
            return;
        }
        // obtainMessage takes a Message from the pool with what 18 and the tag as obj, and the
        // handler's thread handles it later.
        Message message = handler.obtainMessage(18, tag);
        handler.sendMessage(message);
    }
}

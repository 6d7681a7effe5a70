/*
 * Sets the launcher badge count on MIUI devices in one of two ways. It either writes a message
 * count into the notification's extraNotification object through reflection, or broadcasts an
 * update intent naming the app's launcher activity. The broadcast is used for versions below 6 or
 * when reflection fails. The version check runs once per instance and is cached in the miui field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * 小米
 */
public class MiuiBadger extends BadgeProvider {
    /**
     * Null until the first applyBadge. It then stays true unless the version name parses to a
     * number under 6, so a missing or unparsable property keeps it true.
     */
    public Boolean miui;

    @Override
    public void applyBadge(Context context, Notification notification, int identify, int count, int originCount) {
        if (miui == null) {
            miui = true;
            try {
                String miuiCode = getSystemProperty("ro.miui.ui.version.name");
                Log.d("Badge", "miuiCode :" + miuiCode);
                if (!TextUtils.isEmpty(miuiCode)) {
                    // Drops the first character and parses the rest, so "V12" yields 12. A
                    // non-numeric remainder throws, the exception is ignored, and miui stays true.
                    if (Integer.valueOf(miuiCode.substring(1)) < 6) {
                        miui = false;
                    }
                }
            } catch (Exception e) {
            }

        }

        if (miui) {
            // Without a notification there is nothing to write into, and no broadcast is sent
            // either.
            if (notification == null) {
                return;
            }
            try {
                setMiuiCount(notification, count);
            } catch (Exception e) {
                e.printStackTrace();
                // The broadcast fallback passes originCount, not the count given to the reflection
                // path.
                sendBadgeBroadcast(context, originCount);
            }
        } else {
            sendBadgeBroadcast(context, originCount);
        }
    }
    // 通过广播设置桌面角标
    public final void sendBadgeBroadcast(Context context, int count) {
        Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        String launcherClassName = BadgeProvider.getLauncherClassName(context);
        localIntent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/." + launcherClassName);
        // A zero count is sent as an empty string rather than "0".
        localIntent.putExtra("android.intent.extra.update_application_message_text", String.valueOf(count == 0 ? "" : count));
        context.sendBroadcast(localIntent);

    }

    public final void setMiuiCount(Notification notification, int badgeCount) throws Exception {
        // Reads a field declared on the notification's runtime class. A missing field or method
        // throws to the caller, and applyBadge takes that as its cue to broadcast instead.
        Field field = notification.getClass().getDeclaredField("extraNotification");
        Object extraNotification = field.get(notification);
        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
        method.invoke(extraNotification, badgeCount);
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String propName) {
        String line;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class);
            // Any reflection failure is caught below and yields null.
            line = (String) getMethod.invoke(clazz, propName);
        } catch (Exception e) {
            e.printStackTrace();
            line = null;
        }
        return line;
    }

    @Override
    public List<String> getSupportedLaunchers() {
        return Arrays.asList("com.miui.miuilite", "com.miui.home", "com.miui.miuihome", "com.miui.miuihome2", "com.miui.mihome", "com.miui.mihome2", "com.i.miui.launcher");
    }
}

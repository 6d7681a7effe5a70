package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for the Meizu notification builder (not served): keeps the status bar icon.
 */
public class PushNotificationBuilder {
    public int mStatusbarIcon;

    public void setmStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }
}

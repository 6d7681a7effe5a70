/*
 * Receives the push kit's internal and system broadcasts and dispatches them by action once the
 * push setup is usable. Every action is skipped unless an application context has been set and
 * client channels are stored. A locale change triggers a token reupload, and regaining the network
 * refreshes push. A light-push action opens the target activity and reports the click. Package
 * install and removal are forwarded to the token uploader, and per-app token-timeout, wake and
 * stats actions go to push control. The static lastConnected field is shared by all instances.
 */
package com.renvozo.pushkit;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import unnamed.AppContextHolder;
import unnamed.PreferenceStore;
import unnamed.PushControl;
import unnamed.PushLog;
import unnamed.PushRequests;
import unnamed.PushConstants;

/**
 * 接收内部广播
 */
public class InnerReceiver extends BroadcastReceiver {

    /**
     * A null value means no connectivity broadcast has been seen in this process yet, so the first
     * one only records the current state.
     */
    public static Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        if (intent == null) {
            PushLog.getLogger().error("InnerReceiver intent is null");
            return;
        }
        // Push control is initialized only when the context is an Application; otherwise the
        // holder stays null and the next check returns.
        if (AppContextHolder.applicationContext == null) {
            if (applicationContext instanceof Application) {
                PushControl.init(applicationContext);
            }
        }
        if (AppContextHolder.applicationContext == null) {
            PushLog.getLogger().error("InnerReceiver return, initContext failed.");
            return;
        }

        // Empty client channels mean push setup has not run, so every action is ignored until it
        // has.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getClientChannels())) {
            PushLog.getLogger().error("client_channels is null.Did't init yet. return.");
            return;
        }

        String action = intent.getAction();
        PushLog.getLogger().info("InnerReceiver action : " + action + " " + Long.toHexString(hashCode()));
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_LOCALE_CHANGED:
            // The "test." prefixed action takes the same path as a real locale change.
            case "test." + Intent.ACTION_LOCALE_CHANGED:
                // A reupload is only requested once a token exists; the flag is set before the
                // notify call so that the upload path can see it.
                if (!PreferenceStore.getInstance().isTokenReady()) {
                    PushLog.getLogger().error("locale changed. return. isTokenReady false.");
                    return;
                }
                PreferenceStore.getInstance().setReupload(true);
                PushControl.getInstance().notifyUploadToken((TokenInfo) null);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                boolean connected = PushLog.isNetworkAvailable(applicationContext);
                // Seeding the value on the first broadcast means a refresh happens only on an
                // observed transition, never on the first event.
                if (lastConnected == null) {
                    lastConnected = connected;
                    return;
                }
                PushLog.getLogger().info("CONNECTIVITY_ACTION now=" + connected + " last=" + lastConnected
                        + " context=" + Long.toHexString(applicationContext.hashCode()));
                // For example, last=false and now=true calls refreshPush; true to true, or a
                // change to false, only updates the stored value.
                if (connected && !lastConnected && applicationContext != null) {
                    PushControl.getInstance().refreshPush();
                }
                lastConnected = connected;
                break;
            case "action.receive.light.push":
                // The package and activity extras name the component to launch, and the original
                // data URI is passed along to it.
                String pkg = intent.getStringExtra("pkg");
                String activity = intent.getStringExtra("activity");
                Intent startIntent = new Intent(Intent.ACTION_VIEW);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.setClassName(pkg, activity);
                startIntent.setData(intent.getData());
                // A failed launch is only logged, so the click is still reported below.
                try {
                    applicationContext.startActivity(startIntent);
                } catch (Throwable t) {
                    PushLog.getLogger().error("start lightPush activity crash", t);
                }
                //监控
                PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
                // A serialized PushInfo extra is preferred; otherwise the object is parsed from
                // the raw payload string.
                if (pushInfo == null) {
                    String payload = intent.getStringExtra("payload");
                    pushInfo = PushRequests.parsePushInfo(payload);
                }
                // The channel id defaults to 0 when the extra is missing.
                MeituPush.requestMsgClick(pushInfo, PushChannel.getPushChannel(intent.getIntExtra("channelId", 0)));
                break;
            case Intent.ACTION_PACKAGE_INSTALL:
            case Intent.ACTION_PACKAGE_ADDED:
                // A data string such as "package:com.example.app" becomes "com.example.app"; true
                // marks an install.
                String addedPkg = intent.getDataString().replace("package:", "").trim();
                PushControl.getInstance().getTokenUploader().notifyInstallChange(true, addedPkg);
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                String removePkg = intent.getDataString().replace("package:", "").trim();
                PushControl.getInstance().getTokenUploader().notifyInstallChange(false, removePkg);
                break;
            default:
                // The token-timeout action embeds this app's PUSH_KIT_APP_ID metadata, so only a
                // broadcast built for this app matches; any action matching none of the three is
                // ignored.
                String tokenTimeoutAction = "action.token.timeout." + PushLog.getMetaData(applicationContext, "PUSH_KIT_APP_ID");
                final String wakeAction = PushConstants.getWakeAction();
                final String statsAction = PushConstants.getStatsAction();
                if (tokenTimeoutAction.equals(action)) {
                    PushControl.getInstance().checkTokenTimeout();
                } else if (wakeAction.equals(action)) {
                    PushControl.getInstance().getLocalBroadCastMgr().handleWakeAction();
                } else if (statsAction.equals(action)) {
                    PushControl.getInstance().getLocalBroadCastMgr().handleStatsAction();
                }
                break;
        }
    }
}

/*
 * Watches Wi-Fi network-state broadcasts and records a wifi_info event each time the connected
 * access point changes. A config change reaches onChanged, which calls registerIfEnabled; that
 * registers the receiver at most once, and each broadcast then runs updateWifiInfo. updateWifiInfo
 * passes GDPR, switch, privacy and permission checks. It requires a completed connection with a
 * real BSSID and SSID, and drops repeats of the last BSSID. publishWifiInfo passes the BSSID to
 * EventUtils at once and inserts the event into EventDatabase on the TaskExecutor.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.SensitiveData;
import com.renvozo.library.analytics.sdk.content.SensitiveDataControl;
import com.renvozo.library.analytics.sdk.content.Switcher;

/**
 * 监听 Wifi 状态变化，并记录 wifi_info 事件。
 */

public class WifiCollector implements ConfigChangeNotifier.Listener {
    @NonNull
    public Context appContext;
    public WifiRecord lastWifiInfo;

    /**
     * Set only after a successful registration, so a failed attempt is retried on the next call;
     * nothing in this class resets it.
     */
    public boolean receiverRegistered = false;
    //wifi状态监听
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWifiInfo(context.getApplicationContext());
        }
    };

    public WifiCollector(@NonNull Context context) {
        // The application context is kept so the receiver registration is not tied to a
        // shorter-lived component.
        this.appContext = context.getApplicationContext();
    }

    public final synchronized void registerReceiver() {
        if (receiverRegistered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            appContext.registerReceiver(stateReceiver, intentFilter);
            receiverRegistered = true;
        } catch (Exception e) {
            Logger.debug("WifiCollector", "unable to register network-state-changed receiver");
            e.printStackTrace();
        }
        // Logged whether or not registration succeeded.
        Logger.info("WifiCollector", "Start get wifi info.");
    }

    //wifi数据监听开启
    public final void registerIfEnabled() {
        // With GDPR on, the receiver is not registered, so no broadcasts are handled.
        if (AnalyticsManager.getInstance().isGdprEnabled()) {
            return;
        }
        if (isWifiSwitchOn()) {
            registerReceiver();
        }
    }

    //判断是否可以收集
    public final boolean isWifiSwitchOn() {
        return AnalyticsManager.getInstance().isSwitcherEnabled(Switcher.WIFI);
    }

    public final void updateWifiInfo(Context context) {
        final AnalyticsManager analytics = AnalyticsManager.getInstance();
        if (analytics == null) {
            return;
        }
        if (analytics.isGdprEnabled() || !isWifiSwitchOn()) {
            return;
        }
        if (!analytics.isPrivacyControlEnabled(PrivacyControl.C_BSSID)) {
            return;
        }
        if (!GidGuard.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return;
        }
        final WifiInfo info = getWifiInfo(context);
        if (info == null || info.getSupplicantState() == null) {
            return;
        }
        // Only a fully associated connection counts; scanning or authenticating states are
        // skipped.
        if (info.getSupplicantState() != SupplicantState.COMPLETED) {
            return;
        }
        final String bssid = info.getBSSID();
        // An empty BSSID or the all-zero one is treated as no access point, so nothing is
        // recorded.
        if (TextUtils.isEmpty(bssid) || bssid.equalsIgnoreCase("00:00:00:00:00:00")) {
            return;
        }
        String ssid = info.getSSID();
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // lastWifiInfo.bssid may hold an MD5 value, so bssid is compared in the same stored form.
        if (lastWifiInfo != null) {
            if (TextUtils.equals(lastWifiInfo.bssid,
                    analytics.getSensitiveDataControl(SensitiveData.BSSID) == SensitiveDataControl.MD5
                            ? Md5Utils.md5HexOfString(bssid) : bssid)) {
                // bssid 没有变化
                return;
            }
        }
        WifiRecord wifiInfo = new WifiRecord();
        // The time is taken now, not when the executor inserts the event.
        wifiInfo.time = System.currentTimeMillis();
        if (analytics.getSensitiveDataControl(SensitiveData.BSSID) == SensitiveDataControl.MD5) {
            wifiInfo.bssid = Md5Utils.md5HexOfString(bssid);
        } else {
            wifiInfo.bssid = bssid;
        }
        wifiInfo.ssid = ssid;
        // lastWifiInfo is replaced before publishing, so a repeat broadcast for the same BSSID is
        // dropped even while the insert is still queued.
        lastWifiInfo = wifiInfo;
        publishWifiInfo(context, wifiInfo);
    }

    /**
     * 获取 WifiInfo 实例
     *
     * @param context 上下文（context）
     * @return 当前连接信息，无法获取时为 null
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public static WifiInfo getWifiInfo(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return null;
        }
        final AnalyticsManager analytics = AnalyticsManager.getInstance();
        if (analytics == null) {
            return null;
        }
        // Returns null while uploading is disabled, which makes updateWifiInfo record nothing.
        if (!analytics.isUploadEnabled()) {
            return null;
        }
        Object wm = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null && (wm instanceof WifiManager)) {
            WifiManager wifiManager = (WifiManager) wm;
            // Connection info is read only while Wi-Fi is enabled; an exception from
            // getConnectionInfo is printed and null is returned.
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                try {
                    return wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public final void publishWifiInfo(@NonNull final Context context, @NonNull final WifiRecord info) {
        // The BSSID, in its sent form, goes to EventUtils on the caller's thread before the event
        // is queued.
        EventUtils.updateBssid(info.bssid);

        TaskExecutor.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        EventInfo.EventInfoBuilder builder = new EventInfo.EventInfoBuilder();
                        builder.setTime(info.time);
                        builder.setEventSource(3);
                        builder.setEventType(1);
                        builder.setEventId("wifi_info");
                        builder.putParam("wifi_name", info.ssid);
                        builder.putParam("bssid", info.bssid);
                        EventInfo eventInfo = builder.build();
                        EventDatabase.insert(context, eventInfo);
                    }
                });
    }

    @Override
    public void onChanged(EventWrapper<String> event) {
        // Any config change rechecks GDPR and the Wi-Fi switch; registerReceiver ignores repeat
        // calls once registered.
        registerIfEnabled();
    }

}

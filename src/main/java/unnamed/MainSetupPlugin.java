/*
 * Performs analytics setup for the main process. When the core is ready, it first seeds device
 * identifiers into the key-value store. It then runs base setup, wires listeners, uploaders,
 * collectors and reporters into the core's event hub, and initialises A/B testing. The plugin also
 * acts as the upload callback, forwarding HTTP results to an optional sink, and it relays local
 * session broadcasts to the current Encryptor. GidStateListener remembers the last gid and status
 * it saw and acts only when they change.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.consumer.EventUploader;

/**
 * 主进程的初始化工作
 */
public final class MainSetupPlugin extends TeemoBase implements EventUploader.UploadCallback {

    public SessionReceiver sessionReceiver = null;

    /**
     * Optional; while null, onUploadFinished drops upload results.
     */
    public EventSink sink;

    public MainSetupPlugin(Setup.SetupParams params) {
        super(params);
    }

    @Override
    public void configure(AnalyticsManager.AnalyticsManagerBuilder builder) {
        // Debug mode is switched on for every builder this plugin configures.
        builder.setDebugMode(true);
    }

    @Override
    public void attachCore(AnalyticsManager core) {
    }

    @Override
    public boolean isMainProcess() {
        return true;
    }

    public final void fillDefaultIds(AnalyticsManager core) {
        KeyValueStore dispatcher = core.getDispatcher();
        Context context = core.getAppContext();
        // With GDPR enabled nothing is read or stored, and the gid seeding below is skipped as
        // well.
        if (core.isGdprEnabled()) {
            return;
        }

        // Each identifier is read only when the stored value is empty, so existing values are
        // never overwritten.
        if (TextUtils.isEmpty(dispatcher.get(ConfigKeys.IMEI))) {
            dispatcher.put(ConfigKeys.IMEI, DeviceIdReader.getImei(context, null));
        }
        if (TextUtils.isEmpty(dispatcher.get(ConfigKeys.ICCID))) {
            dispatcher.put(ConfigKeys.ICCID, DeviceIdReader.getIccid(context, null));
        }
        if (TextUtils.isEmpty(dispatcher.get(ConfigKeys.ANDROID_ID))) {
            dispatcher.put(ConfigKeys.ANDROID_ID, DeviceIdReader.getAndroidId(context, null));
        }
        if (TextUtils.isEmpty(dispatcher.get(ConfigKeys.MAC_ADDRESS))) {
            dispatcher.put(ConfigKeys.MAC_ADDRESS, DeviceIdReader.getMacAddress(context, null));
        }
        // Seeding the listener with the current gid and status means a later onResult carrying the
        // same pair returns early without broadcasting.
        if (core.getLocationProvider() instanceof GidStateListener) {
            GidInfo gidInfo = core.getPageTracker().getGidInfoAndRefresh(core, false);
            GidStateListener.setGid((GidStateListener) core.getLocationProvider(), gidInfo.getId());
            GidStateListener.setStatus((GidStateListener) core.getLocationProvider(), gidInfo.getStatus());
        }
    }

    @Override
    public void onCoreReady(AnalyticsManager core) {
        // Identifiers are written before base setup runs and before the hub receives any
        // listeners.
        fillDefaultIds(core);
        super.onCoreReady(core);
        Context context = core.getAppContext();

        AnalyticsManager.EventHub eventHub = core.getEventHub();

        PrivacyStatusReporter privacyStatusReporter = new PrivacyStatusReporter();

        eventHub.addStartListener(new DeviceIdStarter());

        // EventUploader receives this plugin as its UploadCallback, so upload responses come back
        // through onUploadFinished.
        eventHub.addResultCallback(new EventUploader(this));
        AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver(core.getAppContext());

        // The lifecycle observer is registered both as a result source and, through its registrar,
        // as a permission source.
        eventHub.registerResultSource(appLifecycleObserver);
        eventHub.registerPermissionSource(appLifecycleObserver.getPermissionRegistrar());
        eventHub.registerResultSource(core.getModuleProvider());
        eventHub.registerResultSource(core.getUploadStrategy());

        WifiCollector wifiCollector = new WifiCollector(context);
        eventHub.postCloudControlEvent(wifiCollector);

        // The same reporter instance receives cloud-control events and permission changes.
        eventHub.postCloudControlEvent(privacyStatusReporter);
        eventHub.addPermissionListener(privacyStatusReporter);

        ABTestingManager.init(context);

        Logger.info("SetupMainClient", "On initialized done!");
    }

    @Override
    public ResultCallback2 getProcessor(@Nullable DataCollector collector) {
        // A null collector yields no listener; otherwise each call creates a fresh one with a null
        // gid and status 0.
        return collector == null ? null : new GidStateListener(collector);
    }

    @Override
    public void onUploadFinished(long timestamp, @NonNull HttpClient.Result result) {
        EventSink sink = this.sink;
        if (sink != null) {
            // A null body is passed on as null; otherwise the bytes are decoded with the platform
            // default charset.
            sink.onResponse(result.getUrl(), result.getBody() == null ? null : new String(result.getBody()), timestamp,
                    result.getHttpCode(), result.getError());
        }
    }

    @Override
    public void onConfigChanged(final Encryptor encryptor) {
        // The first non-null encryptor creates and registers a single receiver for both session
        // actions; later calls only swap its callback, and a null encryptor leaves the receiver
        // registered but inert.
        if (sessionReceiver == null && encryptor != null) {
            sessionReceiver = new SessionReceiver(encryptor);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START");
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END");
            LocalBroadcastManager.getInstance(core.getAppContext()).registerReceiver(sessionReceiver, filter);
        } else if (sessionReceiver != null) {
            SessionReceiver.attachCallback(sessionReceiver, encryptor);
        }
    }

    public static class SessionReceiver extends BroadcastReceiver {
        public Encryptor callback;

        public SessionReceiver(Encryptor callback) {
            this.callback = callback;
        }

        public static Encryptor attachCallback(SessionReceiver receiver, Encryptor callback) {
            receiver.callback = callback;
            return callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String sessionId = intent.getStringExtra("EXTRA_SESSION_ID");
            Encryptor callback = this.callback;
            // Broadcasts without a session id, or arriving while no callback is set, are ignored;
            // any other action matches neither branch.
            if (TextUtils.isEmpty(sessionId) || callback == null) {
                return;
            }

            if ("com.renvozo.library.analytics.ACTION_SESSION_START".equals(action)) {
                callback.onSessionStart(sessionId);
            } else if ("com.renvozo.library.analytics.ACTION_SESSION_END".equals(action)) {
                callback.onSessionEnd(sessionId);
            }
        }
    }

    public static class GidStateListener implements ResultCallback2 {
        @NonNull
        public final DataCollector config;
        public String gid;
        public int status;

        public GidStateListener(@NonNull DataCollector config) {
            this.config = config;
        }

        public static String setGid(GidStateListener listener, String gid) {
            listener.gid = gid;
            return gid;
        }

        public static int setStatus(GidStateListener listener, int status) {
            listener.status = status;
            return status;
        }

        @Override
        public void onResult(GidInfo info) {
            // A null info is treated as having no gid and status 0.
            String gid = info == null ? null : info.getId();
            int status = info == null ? 0 : info.getStatus();

            if (StringUtils.isEqual(this.gid, gid) && this.status == status) {
                return;
            }

            // Any change of gid or status triggers a forced A/B testing code request, provided the
            // core singleton exists.
            AnalyticsManager core = AnalyticsManager.getInstance();
            if (core != null) {
                Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
                intent.putExtra("REQUEST_PARAM_FORCE", true);
                LocalBroadcastManager.getInstance(core.getAppContext()).sendBroadcast(intent);
            }

            // The new values are stored before config is notified, so a repeated result with the
            // same values returns early.
            this.gid = gid;
            this.status = status;

            config.onGidChanged(gid, status);
        }
    }
}

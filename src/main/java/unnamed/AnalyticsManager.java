/*
 * Builds and holds the analytics runtime that an app configures through AnalyticsManagerBuilder.
 * initialize constructs the manager and publishes it through the builder's InstanceHolder,
 * mirroring that holder onto EventContentProvider so getInstance can find it from either place. It
 * then starts a background thread that runs the init callback, attaches the EventHub's
 * cloud-control queue to the notifier and flushes start observers. TeemoContext loads the app key,
 * secrets and endpoints, either from extraParams in internal_test mode or from app resources.
 * isInitialized reports true only when TeemoContext, KeyValueStore and ConfigChangeNotifier are
 * all ready; privacy and sensitive-data switches are arrays indexed by enum ordinal.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.analytics.sdk.R$integer;
import com.renvozo.library.analytics.sdk.R$string;
import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.SensitiveData;
import com.renvozo.library.analytics.sdk.content.SensitiveDataControl;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Most collaborators come straight from the builder; KeyValueStore, the settings caches, the
 * cloud-control notifier and the lifecycle callbacks are created here and receive this manager or
 * its KeyValueStore.
 */
public class AnalyticsManager implements Initializable {
    /**
     * This holder is shared with EventContentProvider, and volatile lets a holder published by
     * initialize on one thread be seen by getInstance on another.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile InstanceHolder instance;

    public final Context context;
    public final boolean gdprEnabled;
    public final boolean debugMode;
    public final TeemoContext teemoContext;
    public final ConfigChangeNotifier cloudControl;
    public final GidInfoProvider sessionTracker;
    public final ResultCallback2 locationProvider;
    public final ResultListener deviceProvider;
    public final EventSink<EventWrapper<PageInfo>> primarySink;
    public final EventSink<EventWrapper<PageInfo>> secondarySink;
    public final ActivityInfoResolver<Activity, PageInfo> activityFilter;
    public final ValueSource moduleProvider;
    public final StatsReporter uploadStrategy;
    public final KeyValueStore dispatcher;
    public final HashMap<String, ProviderCallHandler> bundleHandlers;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public final SwitchSource locationManager;
    public final SdkConfig appListManager;

    /**
     * Indexed by SensitiveData ordinal, and each stored int is itself an ordinal into
     * SensitiveDataControl.values().
     */
    public int[] sensitiveDataControls;
    /**
     * Indexed by PrivacyControl ordinal; true or false is read back by isPrivacyControlEnabled.
     */
    public boolean[] privacyControls;

    /**
     * Null until getEventHub first runs; in the code shown, the first caller is the init task in
     * initialize.
     */
    public EventHub eventHub;
    /**
     * Order matters: context is assigned before the GDPR check that reads it, and KeyValueStore is
     * built before AppListSettings, SettingsCache and ConfigChangeNotifier, which each take it.
     */
    public AnalyticsManager(AnalyticsManagerBuilder builder) {
        context = builder.context;
        // GDPR state is read once here and is never refreshed for the life of this manager.
        gdprEnabled = GDPRManager.isInGdpr(context);
        debugMode = builder.debugMode;
        teemoContext = new TeemoContext(builder.extraParams);
        teemoContext.setEnabled(builder.locationEnabled);
        dispatcher = new KeyValueStore(this);
        sessionTracker = builder.sessionTracker;
        locationProvider = builder.locationProvider;
        deviceProvider = builder.deviceProvider;
        activityFilter = builder.activityFilter;
        primarySink = builder.primarySink;
        secondarySink = builder.secondarySink;
        moduleProvider = builder.moduleProvider;
        uploadStrategy = builder.uploadStrategy;
        appListManager = new AppListSettings(dispatcher);
        locationManager = new SettingsCache(dispatcher);
        cloudControl = new ConfigChangeNotifier(dispatcher, builder.cloudControlEnabled);
        lifecycleCallbacks = LifecycleCallbacksFactory.create(this);
        bundleHandlers = new HashMap<>();
        // The builder's array is copied, so later writes to the caller's array do not reach the
        // manager; without an array, every privacy control starts from the PrivacyControl
        // defaults.
        if (builder.privacyControls != null) {
            privacyControls = Arrays.copyOf(builder.privacyControls, builder.privacyControls.length);
        } else {
            privacyControls = new boolean[PrivacyControl.values().length];
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        }
        if (builder.sensitiveDataControls != null) {
            sensitiveDataControls = Arrays.copyOf(builder.sensitiveDataControls, builder.sensitiveDataControls.length);
        } else {
            // A new int array is all zeros, so every sensitive datum maps to
            // SensitiveDataControl.values()[0] unless the builder supplied values.
            sensitiveDataControls = new int[SensitiveData.values().length];
        }
    }

    /**
     * When this class has no holder yet, it adopts the one stored on EventContentProvider; it
     * returns null when neither is set, and otherwise whatever the holder returns.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null && EventContentProvider.instance != null) {
            instance = EventContentProvider.instance.holder;
        }
        return instance == null ? null : instance.get();
    }

    public static AnalyticsManager create(AnalyticsManagerBuilder builder) {
        return initialize(builder);
    }

    /**
     * Returns as soon as the init thread is started, so a caller can get the manager before the
     * background task has run; isInitialized reports when TeemoContext, KeyValueStore and
     * ConfigChangeNotifier are ready.
     */
    public static AnalyticsManager initialize(final AnalyticsManagerBuilder builder) {
        final AnalyticsManager manager = new AnalyticsManager(builder);
        // The holder is filled before the thread starts, so getInstance already returns this
        // manager while start-up is still running.
        instance = builder.instanceProvider;
        instance.set(manager);
        // Mirroring the holder onto the provider keeps both lookup paths on the same manager.
        if (EventContentProvider.instance != null) {
            EventContentProvider.instance.holder = instance;
        }
        Runnable initTask = new Runnable() {
            @Override
            public void run() {
                // The callback runs first, on the init thread, so anything it adds to the EventHub
                // is in place before the queues are wired and flushed.
                if (builder.initCallback != null) {
                    builder.initCallback.onCoreReady(manager);
                }
                EventHub eventHub = manager.getEventHub();
                // The cloud-control listener queue is handed to the notifier only here; listeners
                // added through postCloudControlEvent go into this same queue.
                manager.cloudControl.setListeners(eventHub.cloudControlEvents);
                eventHub.flushAll();
            }
        };
        // Start-up work runs on its own named thread, wrapped in InitTaskWrapper together with the
        // manager.
        new Thread(new InitTaskWrapper(manager, initTask), "MtAnalytics-init").start();
        return manager;
    }

    @Override
    public boolean isInitialized() {
        // All three parts must report ready; any one still missing its data keeps the whole
        // manager uninitialized.
        return teemoContext.isInitialized() && dispatcher.isInitialized() && cloudControl.isInitialized();
    }

    @Override
    public void init() {
        // Each part initializes in this order, matching the checks in isInitialized.
        teemoContext.init();
        dispatcher.init();
        cloudControl.init();
    }

    @Nullable
    public StatsDataDoc getSharePrefsFile() {
        // With no storage directory available, no file object is built and the caller gets null.
        String teemoDir = TeemoConfig.StorageUtils.getTeemoDir();
        if (teemoDir == null) {
            return null;
        }
        return new StatsDataDoc(new File(teemoDir), "SharePrefs.mo");
    }

    @Nullable
    public StatsDataDoc getAppKeyPrefsFile() {
        String teemoDir = TeemoConfig.StorageUtils.getTeemoDir();
        if (teemoDir == null) {
            return null;
        }
        // The name comes from the app key, so a key of "abc" gives "abc.mo"; this depends on
        // TeemoContext.init having already set the key.
        return new StatsDataDoc(new File(teemoDir), getAppKey() + ".mo");
    }

    @Nullable
    public StatsDataDoc getLogFile() {
        String teemoDir = TeemoConfig.StorageUtils.getTeemoDir();
        if (teemoDir == null) {
            return null;
        }
        // Same naming rule as the key prefs file, with a ".log" suffix, for example "abc.log".
        return new StatsDataDoc(new File(teemoDir), getAppKey() + ".log");
    }

    @NonNull
    public StatsDataDoc getTeemoPrefsFile() {
        // Unlike the other files, this one lives in the app's private directory from
        // Context.getDir and does not depend on the storage directory, so it is never null.
        return new StatsDataDoc(context.getDir(TeemoConfig.folderName, Context.MODE_PRIVATE), "TeemoPrefs.mo");
    }

    @NonNull
    public KeyValueStore getDispatcher() {
        return dispatcher;
    }

    public ValueSource getModuleProvider() {
        return moduleProvider;
    }

    public Context getAppContext() {
        return context;
    }

    public GidInfoProvider getPageTracker() {
        return sessionTracker;
    }

    @Nullable
    public ResultCallback2 getLocationProvider() {
        return locationProvider;
    }

    @Nullable
    public ResultListener getDeviceProvider() {
        return deviceProvider;
    }

    @WorkerThread
    public EventHub getEventHub() {
        // Created on first call and reused after that; no lock guards the creation.
        if (eventHub == null) {
            eventHub = new EventHub();
        }
        return eventHub;
    }

    public boolean isUploadEnabled() {
        return teemoContext.isEnabled();
    }

    public boolean isGdprEnabled() {
        return gdprEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isInternalTest() {
        // The mode is set only by TeemoContext.init from the "teemo_mode" extra, so both mode
        // checks are false before init or when no extras were given.
        return "internal_test".equals(teemoContext.getMode());
    }

    public boolean isImmediateDebug() {
        return "immediate_debug".equals(teemoContext.getMode());
    }

    public boolean isLegacyMode() {
        return false;
    }

    public String getUploadUrl() {
        return teemoContext.getUploadUrl();
    }

    public String getControlUrl() {
        String controlUrl = teemoContext.getCloudControlUrl();
        // Fills the three %s slots with the app key, the app version name and the fixed SDK
        // version; for example, a template ending
        // "control?app_key=%s&app_version=%s&sdk_version=%s" with key k and version 2.0 gives
        // "control?app_key=k&app_version=2.0&sdk_version=4.7.1". A null or empty template yields
        // "" rather than null.
        return controlUrl == null || controlUrl.length() == 0 ? "" : String.format(controlUrl, getAppKey(), AppSignUtils.getVersionName(context), "4.7.1");
    }

    public String getUrgentControlUrl() {
        String urgentControlUrl = teemoContext.getUrgentControlUrl();
        // Only the app key is formatted in, into the single %s; a null or empty template gives "".
        return urgentControlUrl == null || urgentControlUrl.length() == 0 ? "" : String.format(urgentControlUrl, getAppKey());
    }

    public String getGidRefreshUrl() {
        return teemoContext.getGidRefreshUrl();
    }

    public String getAbUrl() {
        return teemoContext.getAbUrl();
    }

    public String getAppKey() {
        return teemoContext.getAppKey();
    }

    public String getRsaKey() {
        return teemoContext.getRsaKey();
    }

    public short getEtVersion() {
        return teemoContext.getEtVersion();
    }

    public String getAppPassword() {
        return teemoContext.getAppPassword();
    }

    public String getAbAesKey() {
        return teemoContext.getAbAesKey();
    }

    public byte getAbAesVersion() {
        return teemoContext.getAbAesVersion();
    }

    public byte getSdkType() {
        return 9;
    }

    public SdkConfig getAppListManager() {
        return appListManager;
    }

    public SwitchSource getLocationManager() {
        return locationManager;
    }

    /**
     * Switchers that are not cloud-control-only are answered by the cloud-control notifier; the
     * cloud-control-only ones are read from local settings, APP_LIST from the app-list settings
     * and LOCATION from the GPS flag, and any other switcher reports false.
     */
    public boolean isSwitcherEnabled(Switcher switcher) {
        if (!switcher.isCloudControlOnly()) {
            return cloudControl.isSwitchOn(switcher);
        }
        if (switcher == Switcher.APP_LIST) {
            return getAppListManager().isEnabled();
        } else if (switcher == Switcher.LOCATION) {
            return getLocationManager().isGpsEnabled();
        } else {
            return false;
        }
    }

    public EventSink<EventWrapper<PageInfo>> getSecondaryEventSink() {
        return secondarySink;
    }

    public ActivityInfoResolver<Activity, PageInfo> getActivityFilter() {
        return activityFilter;
    }

    public boolean isPrivacyControlEnabled(PrivacyControl privacyControl) {
        // Reads by ordinal, so an array from the builder that is shorter than
        // PrivacyControl.values() throws ArrayIndexOutOfBoundsException for the missing constants.
        return privacyControls[privacyControl.ordinal()];
    }

    public void setAllPrivacyControls(boolean b) {
        // Overwrites every entry, including any values supplied through the builder.
        Arrays.fill(privacyControls, b);
    }

    public SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData) {
        // This is a two-step lookup: for example, a stored 2 returns
        // SensitiveDataControl.values()[2]. A stored value outside that enum's range throws
        // ArrayIndexOutOfBoundsException.
        return SensitiveDataControl.values()[sensitiveDataControls[sensitiveData.ordinal()]];
    }

    public EventSink<EventWrapper<PageInfo>> getPrimaryEventSink() {
        return primarySink;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public StatsReporter getUploadStrategy() {
        return uploadStrategy;
    }

    @MainThread
    public Bundle dispatchBundleCall(AnalyticsManager analyticsManager, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Handlers are looked up by the method name alone; a method with no handler in
        // bundleHandlers returns null, and arg and extras are not examined.
        ProviderCallHandler callHandler = bundleHandlers.get(method);
        if (callHandler == null) {
            return null;
        }
        return callHandler.handleCall(analyticsManager, method, arg, extras);
    }

    /**
     * These static accessors expose fields to nested code; TeemoContext.init uses getContext to
     * reach the app resources.
     */
    public static ConfigChangeNotifier getCloudControl(AnalyticsManager analyticsManager) {
        return analyticsManager.cloudControl;
    }

    public static Context getContext(AnalyticsManager analyticsManager) {
        return analyticsManager.context;
    }

    /**
     * Credentials and endpoints stay null or zero until init runs; init picks the source from the
     * "teemo_mode" extra.
     */
    public class TeemoContext implements Initializable {
        /**
         * Holds the builder's extraParams map as given and is read only by init, for the mode and
         * the internal_test values.
         */
        public final Map<String, String> privacyUnused;

        public String mode = null;
        public String appKey;
        public String appPassword;
        public String rsaKey;
        public short etVersion;
        public String gidRefreshUrl;
        public String uploadUrl;
        public String cloudControlUrl;
        public String urgentControlUrl;
        public String abUrl;
        public String abAesKey;
        public byte abAesVersion;
        public boolean enabled = true;

        public TeemoContext(Map<String, String> extraParams) {
            privacyUnused = extraParams;
        }

        @Override
        public boolean isInitialized() {
            // Only the app key, password, RSA key and a positive etVersion are checked; a missing
            // upload or control URL does not block readiness.
            return !(TextUtils.isEmpty(appKey) ||
                    TextUtils.isEmpty(appPassword) ||
                    TextUtils.isEmpty(rsaKey) ||
                    etVersion <= 0);
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Returns the value it was given, not the previous one.
         */
        public boolean setEnabled(boolean enabled) {
            this.enabled = enabled;
            return enabled;
        }

        @Override
        public void init() {
            Map<String, String> bundle = privacyUnused;
            // A null map leaves the mode null, which sends init to the resource branch.
            mode = bundle == null ? null : bundle.get("teemo_mode");
            if ("internal_test".equals(mode)) {
                this.appKey = bundle.get("teemo_app_key");
                this.appPassword = bundle.get("teemo_app_password");
                this.rsaKey = bundle.get("teemo_rsa_key");
                String version = bundle.get("teemo_et_version");
                // Short.parseShort throws NumberFormatException when this extra is missing or not
                // numeric, so internal_test mode requires it.
                this.etVersion = Short.parseShort(version);
                this.gidRefreshUrl = bundle.get("teemo_url_gid_refresh");
                this.uploadUrl = bundle.get("teemo_url_upload");
                this.cloudControlUrl = bundle.get("teemo_url_cloud_control");
                this.urgentControlUrl = bundle.get("teemo_url_emergency_cloud_control");
                this.abUrl = bundle.get("teemo_url_ab");
                this.abAesKey = bundle.get("teemo_ab_aes_key");
                String aesVersion = bundle.get("teemo_ab_aes_version");
                // The AES version is optional here; when it is absent or empty, abAesVersion keeps
                // its default of 0.
                if (aesVersion != null && aesVersion.length() > 0) this.abAesVersion = Byte.parseByte(aesVersion);

            } else {
                // Outside internal_test, keys come from resources and every endpoint is fixed.
                Resources res = getContext(AnalyticsManager.this).getResources();
                this.appKey = res.getString(R$string.teemo_app_key);
                this.appPassword = res.getString(R$string.teemo_app_password);
                this.rsaKey = res.getString(R$string.teemo_rsa_key);
                // The resource integer is narrowed to short, so values outside the short range
                // wrap around.
                this.etVersion = (short) res.getInteger(R$integer.teemo_et_version);
                this.gidRefreshUrl = "https://gid.stats.example/refresh_gid";
                this.uploadUrl = "https://collect.stats.example/plain";
                this.cloudControlUrl = "https://collect.stats.example/control?app_key=%s&app_version=%s&sdk_version=%s";
                this.urgentControlUrl = "https://collect.stats.example/urgent_control?app_key=%s";
                this.abUrl = "https://ab.stats.example/ab_allot";

                // The AES key and version resources are optional; if reading the key fails, both
                // keep their defaults, and if only the version fails, the key is set while the
                // version stays 0.
                try {
                    this.abAesKey = res.getString(R$string.teemo_ab_aes_key);
                    this.abAesVersion = (byte) res.getInteger(R$integer.teemo_ab_aes_version);
                } catch (Exception exception) {
                    // ignore
                }
            }
            // The mode suffix appears only when a mode was given, for example " in mode
            // internal_test".
            Logger.info("TeemoContext", "Start with AppKey: %s%s", appKey, mode == null ? "" : " in mode " + mode);
        }

        public byte getAbAesVersion() {
            return abAesVersion;
        }

        public String getGidRefreshUrl() {
            return gidRefreshUrl;
        }

        public String getAbUrl() {
            return abUrl;
        }

        public String getMode() {
            return mode;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppPassword() {
            return appPassword;
        }

        public String getRsaKey() {
            return rsaKey;
        }

        public short getEtVersion() {
            return etVersion;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getCloudControlUrl() {
            return cloudControlUrl;
        }

        public String getUrgentControlUrl() {
            return urgentControlUrl;
        }

        public String getAbAesKey() {
            return abAesKey;
        }
    }

    /**
     * Only the context and the instance holder are required up front; other references default to
     * null, and the location and cloud-control flags default to true.
     */
    public static class AnalyticsManagerBuilder {
        public final Context context;
        public final InstanceHolder instanceProvider;
        public GidInfoProvider sessionTracker;
        @Nullable public ResultCallback2 locationProvider;
        @Nullable public ResultListener deviceProvider;
        public EventSink<EventWrapper<PageInfo>> primarySink;
        public EventSink<EventWrapper<PageInfo>> secondarySink;
        public ActivityInfoResolver<Activity, PageInfo> activityFilter;
        public ValueSource moduleProvider;
        public StatsReporter uploadStrategy;
        public boolean debugMode;
        public InitCallback initCallback;
        public Map<String, String> extraParams;
        public boolean locationEnabled = true;
        public boolean cloudControlEnabled = true;
        /**
         * Leaving either array null makes the manager's constructor fill in defaults instead.
         */
        public boolean[] privacyControls = null;
        public int[] sensitiveDataControls = null;

        /**
         * 初始化实例，构造初始化SDK必要的信息
         * @param context 上下文
         * @param instanceProvider 实现单例模式的外部对象
         */
        public AnalyticsManagerBuilder(Context context, @NonNull InstanceHolder instanceProvider) {
            this.context = context;
            this.instanceProvider = instanceProvider;
        }

        /**
         * 通过Activity对象获取PageInfo对象
         */
        public AnalyticsManagerBuilder setActivityFilter(ActivityInfoResolver<Activity, PageInfo> resolver) {
            activityFilter = resolver;
            return this;
        }

        public AnalyticsManagerBuilder setPrimarySink(EventSink<EventWrapper<PageInfo>> eventSink) {
            primarySink = eventSink;
            return this;
        }

        public AnalyticsManagerBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public AnalyticsManagerBuilder setSecondarySink(EventSink<EventWrapper<PageInfo>> eventSink) {
            secondarySink = eventSink;
            return this;
        }

        public AnalyticsManagerBuilder setLocationEnabled(boolean locationEnabled) {
            this.locationEnabled = locationEnabled;
            return this;
        }

        public AnalyticsManagerBuilder setSessionTracker(GidInfoProvider sessionTracker) {
            this.sessionTracker = sessionTracker;
            return this;
        }

        public AnalyticsManagerBuilder setLocationProvider(@Nullable ResultCallback2 locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public AnalyticsManagerBuilder setDeviceProvider(@Nullable ResultListener deviceProvider) {
            this.deviceProvider = deviceProvider;
            return this;
        }

        public AnalyticsManagerBuilder setModuleProvider(ValueSource moduleProvider) {
            this.moduleProvider = moduleProvider;
            return this;
        }

        public AnalyticsManagerBuilder setUploadStrategy(StatsReporter uploadStrategy) {
            this.uploadStrategy = uploadStrategy;
            return this;
        }

        public AnalyticsManagerBuilder setInitCallback(InitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public AnalyticsManagerBuilder setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public AnalyticsManagerBuilder setCloudControlEnabled(boolean cloudControlEnabled) {
            this.cloudControlEnabled = cloudControlEnabled;
            return this;
        }

        /**
         * 隐私开关
         */
        public AnalyticsManagerBuilder setPrivacyControls(boolean[] controls) {
            this.privacyControls = controls;
            return this;
        }

        /**
         * 敏感数据获取控制开关
         */
        public AnalyticsManagerBuilder setSensitiveDataControls(int[] controls) {
            this.sensitiveDataControls = controls;
            return this;
        }

        /**
         * 开始初始化
         */
        public AnalyticsManager build() {
            // Each call builds a new manager, sets it into the holder again and starts another
            // init thread.
            return AnalyticsManager.create(this);
        }
    }

    /**
     * Implementations are looked up from bundleHandlers by method name in dispatchBundleCall and
     * receive the same arguments it was given.
     */
    public interface ProviderCallHandler {
        Bundle handleCall(AnalyticsManager analyticsManager, @NonNull String method, @Nullable String arg, @Nullable Bundle extras);
    }

    public interface InitCallback {
        void onCoreReady(AnalyticsManager analyticsManager);
    }

    /**
     * Groups the observer queues filled before and during start-up; initialize reads
     * cloudControlEvents and eventObservers from here.
     */
    public static class EventHub {
        public final ObserverQueue<ConfigChangeNotifier.Listener> cloudControlEvents = new DefaultObserverQueue<ConfigChangeNotifier.Listener>() { };
        public final ObserverQueue<PermissionListener> permissionListeners = new DefaultObserverQueue<PermissionListener>() { };
        public final ObserverQueue<EventResultCallback> resultCallbacks = new DefaultObserverQueue<EventResultCallback>() { };
        public final ObserverQueue<StartListener> eventObservers = new DefaultObserverQueue<StartListener>() { };

        public void registerPermissionSource(ObservableSource2<PermissionListener> source) {
            // The source subscribes the whole queue, so listeners added to the queue later also
            // hear from it.
            source.subscribe(permissionListeners);
        }

        public void registerResultSource(ObservableSource2<EventResultCallback> source) {
            source.subscribe(resultCallbacks);
        }

        public void addPermissionListener(PermissionListener event) {
            permissionListeners.add(event);
        }

        public void addResultCallback(EventResultCallback event) {
            resultCallbacks.add(event);
        }

        public void addStartListener(StartListener event) {
            eventObservers.add(event);
        }

        public void postCloudControlEvent(ConfigChangeNotifier.Listener event) {
            // Only adds the listener to the queue that initialize passes to the cloud-control
            // notifier; nothing is sent here.
            cloudControlEvents.add(event);
        }

        public final void flushAll() {
            if (eventObservers.size() > 0) {  // notify observers with the current process id
                String token = String.valueOf(android.os.Process.myPid());
                // Only the listener returned by peek receives the process-id string; when the
                // queue is empty, nothing happens.
                eventObservers.peek().onStart(new EventWrapper<>(token));
            }
        }
    }
}

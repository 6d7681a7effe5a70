/*
 * Keeps a cached gid info and refreshes it when it is missing, older than a maximum age, or
 * differs from info built for this device. checkAndScheduleRefresh returns early on GDPR mode,
 * failed guard or privacy checks, a stored version above 1, or a 10-second throttle, and otherwise
 * posts the updater. The updater may retry reading the Android ID with growing delays, and it
 * refreshes only when the shared counter is zero. refresh prepares local and current info, checks
 * whether an update is needed, and posts a request whose status decides save, retry or clear.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;

import java.lang.ref.WeakReference;

public class GidHelper {
    public static long lastActiveTime = 0;
    public static String adsId = null;
    public static final GidInfoProvider provider = new GidInfoProvider() {
        @Override
        public GidInfo getGidInfoAndRefresh(AnalyticsManager manager, boolean refresh) {
            // Refreshes only when asked and the manager is in debug mode; otherwise it just
            // returns the cached info.
            return GidHelper.getGidInfoAndRefresh(manager, refresh && manager.isDebugMode());
        }
    };
    /**
     * Set around refresh so checkAndScheduleRefresh skips scheduling while one runs.
     */
    public static boolean updating = false;
    /**
     * Counts consecutive failed Android ID reads; the updater refreshes only when this is zero.
     */
    public static int updateCount = 0;
    /**
     * Weakly held so the parsed record can be collected; getCachedGidInfo rebuilds it from the
     * dispatcher when it is gone.
     */
    public static WeakReference<GidInfo> cachedGidInfo = null;
    public GidInfo currentGidInfo;
    public GidInfo localGidInfo;
    public final AnalyticsManager sdkContext;
    /**
     * Server-error retries left for one refresh; prepareLocalInfo resets it to 1.
     */
    public int retryCount = 1;
    /**
     * Per instance, this limits a failed refresh to one extra updater run.
     */
    private boolean secondRefreshDone = false;
    public Runnable updater = new Runnable() {
        @Override
        public void run() {
            Logger.debug("GidHelper", "Gid updater started with LAST_ACTIVE_TIME:" + GidHelper.getLastActiveTime());
            AnalyticsManager manager = AnalyticsManager.getInstance();
            if (manager == null) {
                return;
            }
            if (manager.isPrivacyControlEnabled(PrivacyControl.C_ANDROID_ID)) {
                String readAndroidId = DeviceIdReader.getAndroidId(GidHelper.this.getContext().getAppContext(), null);
                // A missing ID retries after updateCount seconds: the delays are 1, 2 and 3 s. The
                // fourth failure resets the count to 0 and falls through to refresh. While a retry
                // is pending the count is nonzero, so the refresh below is skipped.
                if (readAndroidId == null || readAndroidId.equals("")) {
                    if (GidHelper.getUpdateCount() < 3) {
                        GidHelper.updateCount = GidHelper.getUpdateCount() + 1;
                        GidHelper.this.getContext().getDispatcher().put(ConfigKeys.ANDROID_UPDATE_COUNT, String.valueOf(GidHelper.getUpdateCount()));
                        Logger.warn("GidHelper", "mUpdater Android id == null updateCount = " + GidHelper.getUpdateCount() + "delayTime = " + GidHelper.getUpdateCount() * 1000);
                        // Each retry runs a new helper's updater, so per-instance state such as
                        // secondRefreshDone starts fresh.
                        TaskExecutor.getInstance().postDelayed(GidHelper.getUpdater(new GidHelper(GidHelper.this.getContext())), GidHelper.getUpdateCount()*1000);
                    } else {
                        GidHelper.updateCount = 0;
                    }
                } else {
                    GidHelper.updateCount = 0;
                    // Writes the ID only when it differs from the stored one.
                    if (!readAndroidId.equals(GidHelper.this.getContext().getDispatcher().get(ConfigKeys.ANDROID_ID))) {
                        GidHelper.this.getContext().getDispatcher().put(ConfigKeys.ANDROID_ID, readAndroidId);
                    }
                    Logger.warn("GidHelper", "mUpdater Android id != null updateCount = " + GidHelper.getUpdateCount());
                }
            }
            if (GidHelper.getUpdateCount() == 0) {
                Logger.warn("GidHelper", "====== updateCount == 0");
                // Stamped before and after, so the 10-second throttle counts from when refresh
                // finished.
                GidHelper.updating = true;
                GidHelper.lastActiveTime = System.currentTimeMillis();
                GidHelper.this.refresh();
                GidHelper.updating = false;
                GidHelper.lastActiveTime = System.currentTimeMillis();
            }
        }
    };

    public static Runnable getUpdater(GidHelper helper) {
        return helper.updater;
    }

    public static long getLastActiveTime() {
        return lastActiveTime;
    }

    public static int getUpdateCount() {
        return updateCount;
    }

    public static String getAdsId() {
        return adsId;
    }

    public AnalyticsManager getContext() {
        return this.sdkContext;
    }

    public GidInfo getCurrentGidInfo() {
        return this.currentGidInfo;
    }

    /**
     * Returns false only when a response reports status 202, after the stored info has been
     * cleared, which makes refresh try once more. Build, network and parse failures and the other
     * statuses return true.
     */
    public final boolean postGidRequest() {
        Logger.info("GidHelper", "Post: started.");
        GidRequest requestAgent = new GidRequest(this.sdkContext, this.currentGidInfo, this.localGidInfo);
        byte[] dataBytes = requestAgent.buildRequestData();
        if (dataBytes == null || dataBytes.length == 0) {
            Logger.warn("GidHelper", "Post: failed build request data.");
            return true;
        }
        Logger.debug("GidHelper", "Post: request data len:" + dataBytes.length);
        String endPoint = this.sdkContext.getGidRefreshUrl();
        HttpClient.Result response = HttpClient.create(endPoint).post(endPoint, dataBytes);
        byte[] responseData = response.getBody();
        if (responseData == null) {
            Logger.warn("GidHelper", "Post: h ttp response data is null. code:" + response.getHttpCode());
            return true;
        }
        Logger.debug("GidHelper", "Post: http response code:" + response.getHttpCode());
        GidInfo gidInfo = null;
        try {
            gidInfo = requestAgent.parseResponse(responseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gidInfo == null) {
            Logger.warn("GidHelper", "Post: http response data parse error, length=" + responseData.length);
            return true;
        }
        int status = gidInfo.getStatus();
        Logger.debug("GidHelper", "Post: http response gid status:" + status);
        if (status == 1 || status == 2) {
            saveGidInfo(gidInfo);
            Logger.debug("GidHelper", "Post: updated local info:" + gidInfo.toString());
        } else if (status == 100) {
            // retryCount starts at 1, so a first 100 drops it to 0 and posts again, and a second
            // 100 drops it to -1 and stops.
            this.retryCount--;
            int i = this.retryCount;
            if (i >= 0) {
                Logger.info("GidHelper", "Post: server error, try again with count:" + this.retryCount);
                return postGidRequest();
            }
            Logger.info("GidHelper", "Post: server error, do stop.");
        } else if (status != 202) {
            Logger.warn("GidHelper", "Post: other error, do self~~");
        } else {
            saveGidInfo(null);
            Logger.info("GidHelper", "Post: cleared local info and try again.");
            return false;
        }
        return true;
    }

    /**
     * Loads stored info from the shared cache, builds current info from the manager, and resets
     * retries for this refresh.
     */
    public final boolean prepareLocalInfo() {
        this.localGidInfo = getCachedGidInfo(this.sdkContext);
        Logger.warn("GidHelper", "mLocalGidInfo -> " + this.localGidInfo);
        this.currentGidInfo = new GidInfo(this.sdkContext);
        Logger.warn("GidHelper", "mCurGidInfo -> " + this.currentGidInfo);
        this.retryCount = 1;
        return true;
    }

    /**
     * Preparation comes first because needsUpdate and postGidRequest read localGidInfo and
     * currentGidInfo.
     */
    public final void refresh() {
        if (!prepareLocalInfo()) {
            Logger.warn("GidHelper", "Gid prepare Failed.");
        } else if (!needsUpdate()) {
            Logger.info("GidHelper", "Gid need not update on check.");
        } else if (!postGidRequest()) {
            Logger.warn("GidHelper", "Gid update Failed! try the second refresh.");
            // Runs the updater on this thread once more, after the stored gid info was cleared.
            if (!this.secondRefreshDone) {
                // Set before running, so the nested refresh cannot start a third attempt.
                this.secondRefreshDone = true;
                this.updater.run();
            }
        } else {
            Logger.info("GidHelper", "Gid update completed.");
        }
    }

    public GidHelper(@NonNull AnalyticsManager manager) {
        this.sdkContext = manager;
    }

    public static void checkAndScheduleRefresh(final AnalyticsManager manager) {
        if (manager.isGdprEnabled()) {
            return;
        }
        if (!GidGuard.check(manager, "GidHelper")
                || !manager.isPrivacyControlEnabled(PrivacyControl.C_GID)
                || !manager.isPrivacyControlEnabled(PrivacyControl.C_GID_STATUS)) {
            return;
        }
        GidInfo localGidInfo = getCachedGidInfo(manager);
        // Stored versions above 1 are left alone; the log reports 1 as the current version.
        if (localGidInfo.getVersion() > 1) {
            Logger.info("GidHelper", "Cancel refresh current version(%s) less than local(%s).", 1, localGidInfo.getVersion());
            return;
        }
        // lastActiveTime starts at 0, so the first call passes the 10,000 ms throttle.
        if (updating || System.currentTimeMillis() - lastActiveTime < 10000) {
            return;
        }
        // Stamping now blocks repeated posts before the updater starts.
        lastActiveTime = System.currentTimeMillis();
        TaskExecutor.getInstance().post(new GidHelper(manager).updater);
    }

    @NonNull
    public static GidInfo getCachedGidInfo(AnalyticsManager manager) {
        WeakReference<GidInfo> weakReference = cachedGidInfo;
        if (weakReference != null) {
            GidInfo gidInfo = weakReference.get();
            if (gidInfo != null) {
                return gidInfo;
            }
        }
        // On a miss, parses the string stored under GID_INFO_KEY into a new record, so the result
        // is never null.
        GidInfo gidInfo2 = new GidInfo(manager.getDispatcher().get(ConfigKeys.GID_INFO_KEY));
        cachedGidInfo = new WeakReference<>(gidInfo2);
        return gidInfo2;
    }

    public static GidInfo getGidInfoAndRefresh(AnalyticsManager manager, boolean refresh) {
        GidInfo cachedGidInfo2 = getCachedGidInfo(manager);
        if (refresh) {
            checkAndScheduleRefresh(manager);
        }
        return cachedGidInfo2;
    }

    public boolean needsUpdate() {
        AnalyticsManager context = getContext();
        Logger.info("GidHelper", "Check: started with ads:" + getAdsId());
        GidInfo localGidInfo = getLocalGidInfo();
        // No stored id means an update is needed.
        if (TextUtils.isEmpty(localGidInfo.getId())) {
            Logger.info("GidHelper", "Check: not find!");
            return true;
        }
        // The maximum age is 5 minutes in internal test mode, otherwise 24 hours; for example,
        // info stamped 25 hours ago counts as timed out.
        long maxAge = context.isInternalTest() ? 300000L : 86400000L;
        long timestamp = localGidInfo.getTimestamp();
        if (System.currentTimeMillis() - timestamp > maxAge) {
            Logger.info("GidHelper", "Check: timed out!");
            return true;
        } else if (GidRequest.isDifferent(getCurrentGidInfo(), localGidInfo)) {
            Logger.info("GidHelper", "Check: device changed!");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the gid string, or null to clear it, and drops the weak cache so the next read parses
     * again. It then passes the same info, possibly null, to the manager's provider if one is set.
     */
    public final void saveGidInfo(@Nullable GidInfo gidInfo) {
        this.sdkContext.getDispatcher().put(ConfigKeys.GID_INFO_KEY, gidInfo == null ? null : gidInfo.getGid());
        cachedGidInfo = null;
        ResultCallback2 locationProvider = this.sdkContext.getLocationProvider();
        if (locationProvider != null) {
            locationProvider.onResult(gidInfo);
        }
    }

    public GidInfo getLocalGidInfo() {
        return this.localGidInfo;
    }

    public static GidInfoProvider getProvider() {
        return provider;
    }
}

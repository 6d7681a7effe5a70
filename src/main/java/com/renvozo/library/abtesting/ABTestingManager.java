/*
 * Keeps this process's A/B test codes in static state and shares them between a background loader,
 * network requests and callers that read the codes. init registers a local broadcast receiver and
 * runs initTask on the TaskExecutor. initTask loads the codes file into codeCache, or publishes
 * preset groups as default codes when no cache was loaded. It then applies the codes, sets
 * codeCacheReady and wakes threads waiting on lock. Readers go through getCodeCache, which may
 * block on lock until that load ends. On a 200 response, requests started by requestCodes or
 * doRequest store the server codes through storeCodes, which merges, persists, dispatches and
 * clears the defaults.
 */
package com.renvozo.library.abtesting;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.Switcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.broadcast.ABTestingBroadcastReceiver;

import org.json.JSONObject;

import unnamed.AbCodeConfig;
import unnamed.AbCodeSnapshot;
import unnamed.AbRequest;
import unnamed.ABTestingBroadcaster;
import unnamed.AnalyticsManager;
import unnamed.ByteUtils;
import unnamed.EventUtils;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.MessageSink;
import unnamed.NetworkUtils;
import unnamed.PresetGroup;
import unnamed.TaskExecutor;

/**
 * 在业务SDK中的AB测试管理工具类
 */
public final class ABTestingManager {
    private static final String TAG = "ABTestingManager";

    /**
     * Retry budget that requestCodes passes to doRequest. With 1, a failed request is followed by
     * one more attempt, because onFailure re-requests while its count is above zero and decrements
     * it each time.
     */
    public static int retryCount = 1;
    /**
     * Three states: null means no request has been made yet in this process, which lets
     * requestCodes skip the first request when offline; true while a request is in flight; false
     * otherwise.
     */
    public static Boolean requesting;
    public static AbCodeConfig codeCache;
    public static PresetGroup[] presetGroups;
    public static boolean initialized;
    /**
     * Volatile so the unlocked fast-path check in awaitCodeCache sees the value initTask writes on
     * its own thread.
     */
    public static volatile boolean codeCacheReady = false;
    /**
     * Monitor that guards codeCache writes; awaitCodeCache waits on it and initTask calls
     * notifyAll on it.
     */
    public static final Object lock = new Object();
    public static boolean broadcastEnabled;
    public static MessageSink listener;
    /**
     * Wall-clock time of the last attempt that passed the checks in requestCodes, used for its
     * ten-second throttle.
     */
    public static long lastRequestTime;
    /**
     * Fallback codes built from preset groups when no cache file was loaded; they are read and
     * written only through synchronized accessors and are cleared once server codes are stored.
     */
    public static AbCodeSnapshot defaultCodes;
    public static INIT_MODES initMode = INIT_MODES.BLOCK_IN_MAIN;


    /**
     * AB测试初始化模式
     */
    public enum INIT_MODES {
        BLOCK_IN_MAIN,//阻塞主线程
        BLOCK_IN_BG,//在后台阻塞等待从缓存加载好了code
        NON_BLOCK//纯异步
    }


    /**
     * @param abRequest   request 请求的封装对象
     * @param context     context 业务context对象
     * @param compulsory  是否强制
     * @param retryTimes  重试次数
     */
    public static void startRequest(final AbRequest abRequest, final Context context, final boolean compulsory,
            final int retryTimes) {
        // Used by RequestCallback.onFailure for retries; it goes straight to doRequest, so it
        // bypasses the canRequest, in-flight and interval checks of requestCodes.
        doRequest(abRequest, context, compulsory, retryTimes);
    }


    /**
     * 写缓存的任务
     */
    public static final Runnable writeTask = new Runnable() {
        @Override
        public void run() {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            if (analyticsManager == null) {
                Logger.info(TAG, "writeToDiskTask: failed, context is empty");
                return;
            }

            // getCodeCache goes through awaitCodeCache, so in a blocking mode this task can wait
            // for initTask to finish before writing.
            AbCodeConfig cache = getCodeCache();
            if (cache != null) {
                // Serializes the whole config with toBytes and overwrites teemo_ab.dat in the
                // app's files directory.
                ByteUtils.writeFile(cache.toBytes(), analyticsManager.getAppContext().getFileStreamPath(FILE_NAME));
            }
        }
    };

    /**
     * 读缓存的任务
     */
    private static final Runnable initTask = new Runnable() {
        @Override
        public void run() {
            String traceLogBase = "loadFromDiskTask";
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            AbCodeConfig cache = null;
            if (analyticsManager == null) {
                Logger.info(TAG, traceLogBase + ": failed, context is empty");
            } else {
                long start = SystemClock.elapsedRealtime();
                byte[] data = ByteUtils.readFile(analyticsManager.getAppContext().getFileStreamPath(FILE_NAME));
                // A null result here leads to the preset fallback below.
                cache = AbCodeConfig.fromBytes(data);
                synchronized (lock) {
                    setCodeCache(cache);
                }
                Log.i(TAG, "loading data cost: " + (SystemClock.elapsedRealtime() - start) + "ms");
            }

            // Presets are used only when no cache was loaded, and they are always dropped
            // afterwards, so they take effect at most once per load.
            if (cache == null && getPresetGroups() != null) {
                publishDefaultCodes(new AbCodeSnapshot(analyticsManager, getPresetGroups()));
            }
            setPresetGroups(null);

            // Read after publishing, so presets installed just above are the ones applied.
            final AbCodeSnapshot defaultCodes = currentDefaultCodes();
            if (cache != null) {
                // An invalid or stale cache is rebuilt before its codes are read. The write task
                // below then persists it, even when nothing changed.
                if (!cache.isValid() || cache.needsRefresh()) {
                    //重建写入的数据
                    cache.reload();
                }

                String[] codes = cache.getCodes();
                TaskExecutor.getInstance().execute(getWriteTask());
                applyCodes(analyticsManager.getAppContext(), codes);
            } else {
                if (defaultCodes != null && analyticsManager != null) {
                    String[] codes = defaultCodes.getCodes();
                    applyCodes(analyticsManager.getAppContext(), codes);
                }
            }

            // Set before notifyAll, so a woken waiter, or any thread checking later, returns
            // codeCache instead of waiting again.
            setCodeCacheReady(true);

            //唤醒阻塞等待的线程
            if (getInitMode() == INIT_MODES.BLOCK_IN_BG || getInitMode() == INIT_MODES.BLOCK_IN_MAIN) {
                synchronized (getLock()) {
                    getLock().notifyAll();
                }
            }
        }
    };

    /**
     * Starts A/B testing in this process: the stored codes are loaded and applied on the SDK's
     * thread, and the SDK's requests for codes are answered from now on.
     */
    public static void init(Context context) {
        // Set before initTask is queued, so readers wait for the load instead of getting null with
        // an error log.
        initialized = true;
        IntentFilter filter = new IntentFilter("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE");
        filter.addAction("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        // Both actions are handled by ABTestingBroadcastReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new ABTestingBroadcastReceiver(), filter);
        TaskExecutor.execute(initTask);
    }

    public static Runnable getWriteTask() {
        return writeTask;
    }

    /**
     * 设置缓存是否已加载完成
     *
     * @return boolean codeCacheReady
     */
    public static boolean setCodeCacheReady(boolean codeCacheReady) {
        ABTestingManager.codeCacheReady = codeCacheReady;
        return codeCacheReady;
    }

    public static INIT_MODES getInitMode() {
        return initMode;
    }


    /**
     * 在当前线程中阻塞并获取缓存
     *
     * @return AbCodeConfig Object|null
     */
    public static AbCodeConfig getCodeCache() {
        return awaitCodeCache();
    }


    public static MessageSink getListener() {
        return listener;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * 从内存获取预置的preset，无则返回null
     *
     * @return PresetGroup[]
     */
    public static PresetGroup[] getPresetGroups() {
        return presetGroups;
    }

    /**
     * 获取默认的ab实验
     *
     * @return AbCodeSnapshot
     */
    public static synchronized AbCodeSnapshot getDefaultCodes() {
        return defaultCodes;
    }

    /**
     * 获取缓存的
     *
     * @return AbCodeConfig Object | null
     */
    public static AbCodeConfig awaitCodeCache() {
        // Fast path without the lock once the load has finished.
        if (codeCacheReady) {
            return codeCache;
        }

        // Before init no load runs, so waiting here would never end.
        if (!initialized) {
            Log.e(TAG, "ABSDK is not initialized");
            return null;
        }

        // BLOCK_IN_BG waits on any thread. BLOCK_IN_MAIN waits only off the main thread.
        // NON_BLOCK, and BLOCK_IN_MAIN on the main thread, return at once with whatever codeCache
        // holds, possibly null.
        if (initMode == INIT_MODES.BLOCK_IN_BG || (initMode == INIT_MODES.BLOCK_IN_MAIN && !isMainThread())) {
            synchronized (lock) {
                // Rechecked while holding lock: initTask sets the flag before taking lock to
                // notify, so a false read here means its notifyAll comes after this thread starts
                // waiting.
                if (codeCacheReady) {
                    return codeCache;
                } else {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // After waking, or when not waiting, the current cache is returned; it may be null if
        // nothing was loaded.
        return codeCache;
    }

    /**
     * All checks must pass for a network request to be allowed; each failing one returns false,
     * mostly with a debug log.
     */
    public static boolean canRequest() {
        final AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        if (analyticsManager == null) {
            Logger.debug(TAG, "ABTesting teemoContext=null");
            return false;
        }

        if (analyticsManager.isGdprEnabled()) {
            return false;
        }

        if (!analyticsManager.isSwitcherEnabled(Switcher.NETWORK)) {
            Logger.debug(TAG, "ABTesting cancelled refreshing since current NETWORK switcher is Off");
            return false;
        }

        // Both keys are checked for exact lengths, 16 and 32 characters; an empty or differently
        // sized value blocks requests.
        if (TextUtils.isEmpty(analyticsManager.getAppKey()) || analyticsManager.getAppKey().length() != 16) {
            Logger.debug(TAG, "ABTesting appKey is invalid");
            return false;
        }

        if (TextUtils.isEmpty(analyticsManager.getAbAesKey()) || analyticsManager.getAbAesKey().length() != 32) {
            Logger.debug(TAG, "ABTesting encryptKey is invalid");
            return false;
        }

        if (analyticsManager.getAbAesVersion() < 1) {
            Logger.debug(TAG, "ABTesting appKeyVersion input error");
            return false;
        }

        // Needs the gid privacy control enabled and a non-empty id; getGidInfoAndRefresh is called
        // with false.
        if (!analyticsManager.isPrivacyControlEnabled(PrivacyControl.C_GID) || TextUtils.isEmpty(
                analyticsManager.getPageTracker().getGidInfoAndRefresh(analyticsManager, false).getId())) {
            Logger.debug(TAG, "ABTesting gid is not allowed or empty");
            return false;
        }

        return true;
    }

    public static final boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static AbCodeSnapshot currentDefaultCodes() {
        return getDefaultCodes();
    }

    /**
     * 业务sdk发起请求
     */
    public static boolean requestIfAllowed(final Context context) {
        // Skips the in-flight and interval checks of requestCodes, and always uses one retry with
        // compulsory false; returns true only when a request was started.
        if (NetworkUtils.isConnected(context)) {
            if (canRequest()) {
                doRequest(new AbRequest(), context.getApplicationContext(), false, 1);
                return true;
            }
        }
        return false;
    }


    public static void dispatchCodes(Context context, String[] codes) {
        // Expects at least two entries: codes[1] becomes the ab_info attribute, and codes[0] goes
        // to the listener and, if enabled, to the broadcast.
        EventUtils.putAttribute(context, "ab_info", codes[1]);
        if (listener != null) {
            listener.write(codes[0]);
        }
        if (broadcastEnabled) {
            ABTestingBroadcaster.sendABTestingCode(context, codes[0]);
        }
    }

    public static void applyCodes(Context context, String[] codes) {
        dispatchCodes(context, codes);
    }


    private static final String FILE_NAME = "teemo_ab.dat";
    /**
     * Minimum gap of 10,000 ms between requests started by requestCodes.
     */
    private static final long requestInterval = 10 * 1000L;


    /**
     * Keeps the original arguments so a failed attempt can be reissued with one less retry.
     */
    public static final class RequestCallback implements HttpCallback {
        public final int retryCount;
        public final AbRequest request;
        public final Context context;
        public final boolean compulsory;

        public RequestCallback(int retryCount, AbRequest request, Context context, boolean compulsory) {
            this.retryCount = retryCount;
            this.request = request;
            this.context = context;
            this.compulsory = compulsory;
        }

        @Override
        public void onFailure(Exception e) {
            Logger.error(TAG, e.toString());
            // Example with retryCount 1: the first failure calls startRequest with 0; if that
            // attempt fails too, its count is 0 and the result is reported as false.
            int retryCount = this.retryCount;
            if (retryCount > 0) {
                startRequest(request, context, compulsory, retryCount - 1);
                Logger.info(TAG, "handleException: retry : " + this.retryCount);
            } else {
                notifyResult(false);
                Logger.info(TAG, "handleException: retry failed");
            }
        }

        @Override
        public void onResponse(HttpCallback.HttpResponse httpResponse) {
            int code = httpResponse.code();
            // Only a 200 response stores codes; any other status reports failure without retrying.
            if (code == 200) {
                // The body is parsed on the callback's thread, while storing and notifying run on
                // the TaskExecutor.
                String body = request.parseResponse(httpResponse.body()).getData();
                TaskExecutor.getInstance().execute(new ResponseTask(this, body));
            } else {
                notifyResult(false);

                Logger.error(TAG, "httpResponse.code()=" + code);
            }
        }

        /**
         * Clears the in-flight flag first, then reads the current primary-slot code with live
         * false (this can block in getCodeCache) and passes it to the listener with the flag.
         */
        public final void notifyResult(boolean needNotify) {
            setRequesting(false);
            String code = getCode(context, false);
            if (ABTestingManager.getListener() != null) {
                ABTestingManager.getListener().writeWithFlag(needNotify, code);
            }
        }

        public static class ResponseTask implements Runnable {
            public final RequestCallback callback;
            public final String body;

            public ResponseTask(RequestCallback callback, String body) {
                this.callback = callback;
                this.body = body;
            }

            @Override
            public void run() {
                // An empty body keeps the existing codes but still notifies with true.
                if (!TextUtils.isEmpty(body)) {
                    Logger.info(TAG, "server response ab_codes: " + body);
                    setCodes(callback.context, body);
                }
                finishRequest(callback, true);
            }
        }

        public static void finishRequest(RequestCallback callback, boolean needNotify) {
            callback.notifyResult(needNotify);
        }
    }


    public static void doRequest(AbRequest request, Context context, boolean compulsory, int retryCount) {
        // A negative count ends without a network call and clears the in-flight flag.
        if (retryCount < 0) {
            setRequesting(false);
            return;
        }

        // Set before execute so concurrent requestCodes calls see a request in flight.
        setRequesting(true);
        HttpCallback callback = new RequestCallback(retryCount, request, context, compulsory);
        request.execute(callback, compulsory);
    }


    /**
     * 更新缓存内容
     */
    public static void requestCodes(final Context context, final boolean compulsory) {
        if (context == null) {
            Logger.error(TAG, "requestABTestingCode context == null");
            return;
        }

        if (!canRequest()) {
            return;
        }

        // Order of gates: null context, canRequest, a request already in flight, the interval,
        // then the first-startup offline check.
        if (requesting != null && requesting) {
            return;
        }

        // lastRequestTime starts at 0, so the first call passes; a second call 4,000 ms later
        // returns here because 4,000 < 10,000.
        if ((System.currentTimeMillis() - lastRequestTime) < requestInterval) {
            return;
        }

        // The timestamp is set before the offline check, so a skipped first attempt still starts
        // the interval.
        lastRequestTime = System.currentTimeMillis();
        // Only the first call in the process checks connectivity here. It marks requesting false,
        // and later calls go on to doRequest even when offline.
        if (requesting == null) {
            requesting = false;
            if (!NetworkUtils.isConnected(context)) {
                Logger.info(TAG, "requestABTestingCode: no connection & first startup");
                return;
            }
        }

        doRequest(new AbRequest(), context.getApplicationContext(), compulsory, retryCount);
    }

    /**
     * 设置缓存内容，并异步写入文件
     */
    public static void storeCodes(final Context context, final String scheme) {
        if (context == null) {
            Logger.error(TAG, "setABTestingCodes context == null");
            return;
        }

        // May block until the initial load finishes; without a cache, a new config is seeded from
        // any default codes.
        AbCodeConfig config = getCodeCache();
        if (config == null) {
            config = new AbCodeConfig();
            AbCodeSnapshot buff = getDefaultCodes();
            if (buff != null) {
                config.updateFrom(buff);
            }
        }

        // A parse or update failure is only logged; the config is still cached, persisted and
        // dispatched with whatever it holds.
        try {
            JSONObject codeJSON = new JSONObject(scheme);
            long receivedAt = System.currentTimeMillis();
            config.updateFromJson(codeJSON, receivedAt);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        synchronized (lock) {
            codeCache = config;
        }

        String[] codes = config.getCodes();
        TaskExecutor.getInstance().execute(writeTask);

        dispatchCodes(context, codes);

        //reset ab codes defaults
        setDefaultCodes(null);

        // Records the store time in the sp_ab_testing preferences, opened with MODE_MULTI_PROCESS.
        context.getApplicationContext().getSharedPreferences("sp_ab_testing", Context.MODE_MULTI_PROCESS)
                .edit()
                .putLong("last_request_time", System.currentTimeMillis())
                .apply();
    }

    /**
     * Synchronized on the class monitor, which is a different monitor from lock.
     */
    public static synchronized void setDefaultCodes(AbCodeSnapshot defaultCodes) {
        ABTestingManager.defaultCodes = defaultCodes;
    }

    public static void publishDefaultCodes(AbCodeSnapshot defaultCodes) {
        setDefaultCodes(defaultCodes);
    }

    public static void requestCodesIfDue(Context context) {
        requestCodes(context, false);
    }

    /**
     * 获取当前的ab_codes
     */
    public static String getCode(final Context context, final boolean live) {
        // Always reads the non-primary slot, codes[0].
        return getCodeString(context, false, live);
    }

    /**
     * 获取当前的ab_codes
     *
     * @param live 是否先清除缓存的code
     * @return ab_codes字符串
     */
    public static String getCodeString(final Context context, final boolean primary,
            final boolean live) {
        // primary selects index 1 of the codes array and otherwise index 0; a null context yields
        // an empty string.
        if (context == null) {
            Logger.error(TAG, "getABTestingCodeString context == null");
            return "";
        }

        AbCodeConfig config = getCodeCache();
        // Without a cache, falls back to the default codes, or an empty string when there are
        // none.
        if (config == null) {
            AbCodeSnapshot defaults = getDefaultCodes();
            return defaults != null ? defaults.getCodes()[primary ? 1 : 0] : "";
        }

        if (live) {
            // live clears the config before reading, persists the cleared state, and returns the
            // code from the emptied config.
            config.clear();
            String[] codes = config.getCodes();
            //创建新写入任务
            TaskExecutor.getInstance().execute(writeTask);
            return codes[primary ? 1 : 0];
        }

        return config.getCodes()[primary ? 1 : 0];
    }

    public static Boolean setRequesting(Boolean arg) {
        requesting = arg;
        return arg;
    }

    public static AbCodeConfig setCodeCache(AbCodeConfig codeCache) {
        ABTestingManager.codeCache = codeCache;
        return codeCache;
    }

    public static PresetGroup[] setPresetGroups(PresetGroup[] presetGroups) {
        ABTestingManager.presetGroups = presetGroups;
        return presetGroups;
    }

    public static void setCodes(final Context context, final String scheme) {
        storeCodes(context, scheme);
    }

}

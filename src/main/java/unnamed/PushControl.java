/*
 * Coordinates the push SDK inside one process as a lazily created singleton. It chooses which
 * vendor push channels stay on, decides when device tokens are uploaded, and reports message
 * receipts, clicks and statistics. Most public entry points only post Message objects to a Handler
 * on the worker looper, and handleMessage does the network and manager work there, in queue order.
 * Shared state lives partly in fields here (the per-channel token cache, needLaunchBind,
 * hasRequestStrategy) and partly in PreferenceStore, which holds the combine mode, saved tokens
 * and the reupload flag. The constructor must run first, because it creates the Handler that most
 * other methods read through the field directly.
 */
package unnamed;

import okhttp3.OkHttpClient;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import cn.jiguang.wakesdk.api.JWakeIntenface;

import com.renvozo.hubble.Hubble;
import com.renvozo.hubble.handler.BuildConnectionListener;
import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.pushkit.InnerReceiver;
import com.renvozo.pushkit.map.MatchMaker;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Acts as its own Handler.Callback, so every MSG_ code below is dispatched by handleMessage on the
 * worker looper.
 */
public class PushControl implements Handler.Callback {

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * partly built instance.
     */
    public static volatile PushControl instance;
    public static boolean initialized = false;

    public PushChannelProxy channelManager;
    /**
     * Last token seen for each push channel id, filled by updateToken; only a change against this
     * cache lets notifyUploadTokens post MSG_NOTIFY_TOKEN.
     */
    public SparseArray<TokenInfo> tokenInfos = new SparseArray<>();

    //是否已经拉取过策略
    public boolean hasRequestStrategy = false;
    /**
     * Starts true so the first upload check after launch sends tokens even when nothing changed;
     * MSG_NOTIFY_TOKEN sets it to false only when the upload request returns true.
     */
    public boolean needLaunchBind = true;

    public LightPushManager lightPushManager;
    /**
     * Defaults to a no-op so handler cases can report events before, or without, a matched
     * listener.
     */
    public PushStatistics pushkitListener = PushStatistics.NO_OP;
    public PushListener stateListener;
    public AppInstallMonitor tokenUploader;
    public WakeManager wakeManager;
    /**
     * Created lazily by checkAlias while it holds the instance lock.
     */
    public MessageDeduplicator aliasManager;
    public InnerReceiver receiver;

    /**
     * The context must itself be an Application, because it is cast to register lifecycle
     * callbacks; init and getInstance pass the stored context unchanged, so a non-Application
     * context fails here with a ClassCastException.
     */
    public PushControl(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();

        ((Application) context).registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));

        // Loaded before anything queues MSG_RECORD_PUSHKIT_APP_CREATE_TIME or heartbeats, so those
        // reach the matched listener rather than PushStatistics.NO_OP when one is found.
        loadPushkitListener();

        channelManager = new PushChannelProxy();
        // getHandler creates the worker Handler here, which also queues the app-create record and
        // the first 30-second heartbeat. MSG_PREPARE_REQUEST has the value 17, the same as
        // MSG_RESTORE_CACHE_LIGHT_PUSH, so after 2000 ms this message runs the
        // restore-cached-light-push case.
        getHandler().sendEmptyMessageDelayed(MSG_PREPARE_REQUEST, 2 * 1000);
    }

    /**
     * Rejects a null context and stores it as given, not its application context. It then forces
     * the singleton to be built, so later getInstance calls cannot throw for a missing context.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new AndroidRuntimeException("applicationContext is null");
        }
        AppContextHolder.applicationContext = context;
        getInstance();
    }

    /**
     * 单例。如果applicationContext为null，会抛异常
     */
    public static PushControl getInstance() {
        // The second null check inside the class lock stops two threads that both saw null from
        // building two instances.
        if (instance == null) {
            synchronized (PushControl.class) {
                if (instance == null) {
                    if (AppContextHolder.applicationContext == null) {
                        throw new AndroidRuntimeException("Must init PushkitConst.applicationContext when Application.onCreate() first.");
                    }
                    instance = new PushControl(AppContextHolder.applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * Lazily builds the WakeManager on this Handler with the shared state listener; the getter
     * takes no lock.
     */
    public WakeManager getLocalBroadCastMgr() {
        if (wakeManager == null) {
            wakeManager = new WakeManager(getHandler(), getStateListener());
        }
        return wakeManager;
    }


    /**
     * 切换PushChannel到另一个PushChannel
     *
     * @param arrChannel 0或1或2个PushChannel.(一个融合channel或一个单推channel或两个融合channel)
     */
    public void switchChannels(PushChannel[] arrChannel) {
        if (arrChannel == null || arrChannel.length == 0) {
            PushLog.getLogger().error("No PushChannel to switch");
            return;
        }

        PushChannel channelMain = null;
        PushChannel channelManu = null;
        // A single channel becomes the main channel with no manufacturer helper.
        if (arrChannel.length == 1) {
            //count == 1
            channelMain = arrChannel[0];
        } else if (arrChannel.length == 2) {
            //count == 2
            PushChannel channelMt = null;
            PushChannel channelManu2 = null;
            // Accepts exactly one MT_PUSH and one other non-null channel. For example, {HUA_WEI,
            // MT_PUSH} gives main MT_PUSH and helper HUA_WEI. {MT_PUSH, MT_PUSH} or a null slot
            // leaves one side unset and returns below.
            for (int i = 0; i < arrChannel.length; i++) {
                PushChannel channel = arrChannel[i];
                if (channel == null) {
                    PushLog.getLogger().error("channel is null.continue." + "i=" + i);
                    continue;
                }
                if (channel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                    channelMt = channel;
                } else {
                    channelManu2 = channel;
                }
            }

            if (channelMt == null) {
                PushLog.getLogger().error("arrChannel.length=2 but no MT_PUSH,return.");
                return;
            } else if (channelManu2 == null) {
                PushLog.getLogger().error("arrChannel.length=2 but both are MT_PUSH,return.");
                return;
            } else {
                channelMain = channelMt;
                channelManu = channelManu2;
            }
        } else {
            // Only lengths above two reach this branch, since length 0 returned earlier, so this
            // branch always returns.
            int channelCount = arrChannel.length;
            if (channelCount > 2) {
                PushLog.getLogger().error("PushChannel.length > 2, return.");
                return;
            }
        }

        PushChannel[] arrayLaunchChannels;
        PushChannel oldChannel = null;
        if (channelManu == null) {
            //single
            TokenInfo tokenMain = MeituPush.getTokenInfo();
            // The current token's channel, or NONE when no token exists; used only in the log
            // line.
            oldChannel = tokenMain != null ? tokenMain.pushChannel : PushChannel.NONE;
            PushLog.getLogger().debug("switch single, switch channel from " + oldChannel + " to channel " + channelMain);
            arrayLaunchChannels = new PushChannel[]{channelMain};
        } else {
            //融合推送
            PushLog.getLogger().debug("switch combine, channel[" + channelManu.name() + ",MT_PUSH]");
            arrayLaunchChannels = new PushChannel[]{channelMain, channelManu};
        }

        // In single mode the helper id is NONE's id, which disableOtherChannels skips, so only the
        // main channel is kept.
        int idManu = channelManu == null ? PushChannel.NONE.getPushChannelId() : channelManu.getPushChannelId();
        disableOtherChannels(channelMain.getPushChannelId(), idManu);

        // Channels outside the new set are turned off before the new ones are initialised and
        // turned on.
        registerChannels(arrayLaunchChannels);
    }

    /**
     * Stops the given channels, then unregisters the connectivity and package receiver. Each step
     * has its own catch, so a failing channel does not block the receiver cleanup.
     */
    public void turnOffPush(PushChannel[] channels) {
        try {
            if (channelManager != null) {
                channelManager.turnOffChannels(channels);
            }
        } catch (Exception e) {
            PushLog.getLogger().error(e);
        }
        if (receiver != null) {
            try {
                AppContextHolder.applicationContext.unregisterReceiver(receiver);
                PushLog.getLogger().debug("pushkit unregister CONNECTIVITY_ACTION");
            } catch (IllegalArgumentException e) {
                PushLog.getLogger().error("pushkit receiver not registered yet", e);
            }
            // Clearing the field lets registerConnectivityReceiver register a new receiver later.
            receiver = null;
        }
    }

    /**
     * initChannels must run before turnOnChannels; a failure in either is logged and swallowed.
     */
    public void registerChannels(PushChannel[] channels) {
        try {
            if (channelManager != null) {
                channelManager.initChannels(channels);
                channelManager.turnOnChannels(channels);
            }
        } catch (Exception e) {
            PushLog.getLogger().error(e);
        }
    }

    /**
     * 关闭除保留通道以外的其他通道
     *
     * @param keepMainID 需要保留的通道id
     * @param keepHelpId 需要保留的通道id
     */
    public void disableOtherChannels(final int keepMainID, final int keepHelpId) {
        //unregister other channels
        int[] channels = new int[8];
        channels[0] = PushChannel.GE_TUI.getPushChannelId();
        channels[1] = PushChannel.XIAO_MI.getPushChannelId();
        channels[2] = PushChannel.FCM.getPushChannelId();
        channels[3] = PushChannel.MT_PUSH.getPushChannelId();
        channels[4] = PushChannel.HUA_WEI.getPushChannelId();
        channels[5] = PushChannel.MEI_ZU.getPushChannelId();
        channels[6] = PushChannel.OPPO.getPushChannelId();
        channels[7] = PushChannel.VIVO.getPushChannelId();
        for (int i = 0; i < channels.length; i++) {
            // Entries whose id equals NONE's are skipped, so passing NONE's id as keepHelpId keeps
            // nothing extra.
            if (channels[i] == PushChannel.NONE.getPushChannelId()) {
                continue;
            }
            if (channels[i] != keepMainID && channels[i] != keepHelpId) {
                Class clazz = null;
                if (channelManager != null) {
                    clazz = channelManager.getChannelClass(channels[i]);
                }
                // A channel for which the proxy returns no class is left untouched.
                if (clazz != null) {
                    PushChannelProxy.turnOffPush(clazz);
                }
            }
        }
    }

    /**
     * 是否允许融合。true：融合；false：单推
     *
     * @param enable
     */
    public static void setCombineEnabled(boolean enable) {
        // A token upload check runs only when setCombine returns true; it goes through
        // getInstance, so it also builds the singleton if needed.
        boolean need = PreferenceStore.getInstance().setCombine(enable ? 1 : 0);
        if (need) {
            PushControl.getInstance().notifyNeedUploadToken2();
        }
    }

    public boolean isChannelReady() {
        // Returns false until both the context and the proxy exist; otherwise it returns the
        // proxy's notification-permission result.
        if (AppContextHolder.applicationContext == null || channelManager == null) {
            return false;
        }
        return channelManager.requestNotificationPermission(AppContextHolder.applicationContext);
    }

    /**
     * 返回json格式数组，包含已集成的推送通道id
     */
    public static String getClientChannels() {
        // Probes by reflection for a class named with each id from XIAO_MI's to VIVO's inclusive,
        // skipping APNS's id. For example, if only the classes for the XIAO_MI and VIVO ids load,
        // the result is a JSON array of those two ids.
        JSONArray array = new JSONArray();
        int startChannelId = PushChannel.XIAO_MI.getPushChannelId();
        int endChannelId = PushChannel.VIVO.getPushChannelId();
        for (int id = startChannelId; id <= endChannelId; id++) {
            if (id == PushChannel.APNS.getPushChannelId()) {
                continue;
            }
            String className = "com.renvozo.library.pushkit.PushChannel" + id;
            Class<?> uriClazz = null;
            try {
                uriClazz = Class.forName(className);
                if (uriClazz != null) {
                    array.put(id);
                }
            } catch (Throwable throwable) {
                PushLog.getLogger().error("can't find " + className);
            }
        }
        return array.toString();
    }

    /**
     * Message codes for handleMessage. Two names share 17, so a message sent with either code runs
     * the same case. MSG_RELEASE_ALIAS_CHECK and MSG_REMOVE_ALIAS are declared near the end of the
     * class.
     */
    private static final int MSG_INIT_PUSH_KIT = 1;
    private static final int MSG_NOTIFY_TOKEN = 2;
    private static final int MSG_PREPARE_STRATEGY = 3;
    private static final int MSG_PREPARE_REQUEST = 17;
    private static final int MSG_RELEASE_LAUNCH = 4;
    private static final int MSG_REQUEST_MESSAGE_CLICKED = 5;
    private static final int MSG_REQUEST_MESSAGE_RECEIVED = 6;
    private static final int MSG_TURN_ON_PUSH = 7;
    private static final int MSG_TURN_OFF_PUSH = 8;
    private static final int MSG_LIGHT_PUSH = 11;
    private static final int MSG_SAVE_TOKEN = 22;
    private static final int MSG_SHOW_LIGHT_PUSH = 12;
    private static final int MSG_RESTORE_CACHE_LIGHT_PUSH = 17;
    private static final int MSG_APP_FORECAST_CHANGE = 16;
    private static final int MSG_UPLOAD_UNINSTALL_REPORT = 15;
    private static final int MSG_UPDATE_UINSTALL_TARGET_MAP = 13;
    private static final int MSG_UPLOAD_INSTALL_REPORT = 14;
    private static final int MSG_LOG_STATISTICS = 18;
    private static final int MSG_TURN_ON_PUSH_KIT = 19;

    private static final int MSG_RECORD_PUSHKIT_APP_CREATE_TIME = 20;
    private static final int MSG_PULL_PUSHKIT_WAKE = 21;

    /**
     * Volatile for the double-checked creation in getHandler; many methods read this field
     * directly and rely on the constructor having created it.
     */
    public volatile Handler handler;

    /**
     * Creates the Handler on AppContextHolder's worker looper under the class lock, the same lock
     * that getInstance uses. The two messages are queued only at creation: one records the
     * app-create time and the other starts the 30-second heartbeat loop.
     */
    public Handler getHandler() {
        if (handler == null) {
            synchronized (PushControl.class) {
                if (handler == null) {
                    handler = new Handler(AppContextHolder.getWorkerThread().getLooper(), this);
                    handler.sendEmptyMessage(MSG_RECORD_PUSHKIT_APP_CREATE_TIME);
                    handler.sendEmptyMessageDelayed(MSG_PULL_PUSHKIT_WAKE, 30 * 1000);
                }
            }
        }
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_INIT_PUSH_KIT: {
                    if (msg.obj instanceof InitOptions) {
                        boolean isDebug = msg.arg1 == 1;
                        initPush((InitOptions) msg.obj, isDebug);
                    }
                    break;
                }
                case MSG_NOTIFY_TOKEN:
                    // obj is the pair (main token, manufacturer token) built by
                    // notifyUploadTokens; a null second element means single mode.
                    final Pair<TokenInfo, TokenInfo> pair = (Pair<TokenInfo, TokenInfo>) msg.obj;
                    final TokenInfo reqTokenMt = pair.first;
                    final TokenInfo reqTokenManu = pair.second;

                    // After a failed request needLaunchBind stays true, so the next
                    // notifyUploadToken call retries even with unchanged tokens. If the main token
                    // is null, nothing is sent and the flag is untouched.
                    if (reqTokenMt != null && reqTokenManu != null) {
                        //combine
                        needLaunchBind = !PushRequests.combineToken(reqTokenMt, reqTokenManu);
                    } else if (reqTokenMt != null) {
                        //single
                        needLaunchBind = !PushRequests.uploadToken(reqTokenMt);
                    }

                    break;
                case MSG_PREPARE_STRATEGY:
                    // The stored result makes requestStrategyIfNeeded and notifyNeedUploadToken2
                    // skip later work once a request has succeeded.
                    hasRequestStrategy = PushRequests.requestStrategy();
                    break;
                case MSG_RELEASE_LAUNCH:
                    PushChannel pushChannelLaunch = (PushChannel) msg.obj;
                    // obj is the channel posted by sendChannelChange.
                    channelManager.releaseLazyInit(pushChannelLaunch);
                    break;
                case MSG_REQUEST_MESSAGE_CLICKED: {
                    PushLog.initPushSdk(AppContextHolder.applicationContext);

                    Pair<PushInfo, PushChannel> infoPairClicked = (Pair<PushInfo, PushChannel>) msg.obj;
                    PushInfo pushInfo = infoPairClicked.first;
                    PushChannel pushChannel = infoPairClicked.second;
                    // A null pushInfo or channel fails at the dereference below, and the catch at
                    // the end of this method handles it.
                    PushRequests.reportMessageClicked(pushInfo, pushChannel);
                    pushkitListener.onMessageClicked(pushChannel.name(), pushInfo.id);
                    break;
                }
                case MSG_REQUEST_MESSAGE_RECEIVED:
                    PushInfo pushInfoReceived = (PushInfo) msg.obj;
                    PushRequests.ackMessageReceived(pushInfoReceived);
                    break;
                case MSG_TURN_ON_PUSH:
                    getLocalBroadCastMgr().turnOn();
                    break;
                case MSG_TURN_OFF_PUSH:
                    getLocalBroadCastMgr().turnOff();
                    break;
                case MSG_TURN_ON_PUSH_KIT: {
                    // Without a recorded wake source the default wake runs; otherwise the tag is
                    // "jpush.wake." followed by the source's toString.
                    if (WakeManager.wakeSource == null) {
                        getLocalBroadCastMgr().wakeDefault();
                        break;
                    }
                    String tag = "jpush.wake."
                            + WakeManager.wakeSource.toString();

                    getLocalBroadCastMgr().wake(tag);
                    break;
                }
                case MSG_RELEASE_ALIAS_CHECK:
                    // Posted by resetTokenState.
                    PushRequests.bindAliases();
                    break;
                case MSG_REMOVE_ALIAS:
                    // Posted by cancelAllPushes.
                    PushRequests.unbindAliases();
                    break;
                case MSG_LIGHT_PUSH:
                    // Inside the GDPR region light pushes are dropped instead of being added and
                    // sent.
                    if (!GDPRManager.isInGdpr(AppContextHolder.applicationContext)) {
                        Pair pairInfo = (Pair) msg.obj;
                        getLightPushManager().addAndSendPush(pairInfo);
                    } else {
                        PushLog.getLogger().debug("isGDPR forbid lightPush");
                    }
                    break;

                case MSG_SAVE_TOKEN:
                    // Only TokenInfo payloads are saved; sendTokenToHandler posts only MT_PUSH
                    // tokens here.
                    if (msg.obj instanceof TokenInfo) {
                        saveMtToken((TokenInfo) msg.obj);
                    }
                    break;

                case MSG_SHOW_LIGHT_PUSH: {
                    String id = msg.obj.toString();
                    // arg1 is passed through unchanged as the shown flag.
                    int hasShow = msg.arg1;
                    getLightPushManager().showLightPush(id, hasShow);
                    break;
                }
                case MSG_UPDATE_UINSTALL_TARGET_MAP: {
                    Map targetMap = (Map) msg.obj;
                    getTokenUploader().updateTargetMap(targetMap);
                    break;
                }
                case MSG_UPLOAD_INSTALL_REPORT: {
                    String packageName = msg.obj.toString();
                    // arg1 equal to 1 is passed as true; any other value is passed as false.
                    boolean installing = msg.arg1 == 1;
                    getTokenUploader().recordInstallState(installing, packageName);
                    break;
                }
                case MSG_UPLOAD_UNINSTALL_REPORT: {
                    List list = (List) msg.obj;
                    getTokenUploader().uploadUninstalled(list);
                    break;
                }
                case MSG_APP_FORECAST_CHANGE: {
                    // Unboxing a null obj throws, and the outer catch absorbs it.
                    boolean fore = (Boolean) msg.obj;
                    getLightPushManager().handleAppForeground(fore);
                    break;
                }
                case MSG_RESTORE_CACHE_LIGHT_PUSH: {
                    getLightPushManager().restoreCachedPushes();
                    break;
                }
                case MSG_LOG_STATISTICS:
                    PushRequests.uploadBeenWakeStats(msg.obj.toString());
                    break;

                case MSG_RECORD_PUSHKIT_APP_CREATE_TIME:
                    // Queued once by getHandler at creation, so it runs once per Handler.
                    pushkitListener.onAppCreate(MeituPush.firstRealTime);
                    break;

                case MSG_PULL_PUSHKIT_WAKE:
                    // Re-posting before calling the listener keeps the 30-second loop alive even
                    // if onHeartbeat throws, because that exception is caught below.
                    handler.sendEmptyMessageDelayed(MSG_PULL_PUSHKIT_WAKE, 30 * 1000);
                    pushkitListener.onHeartbeat();
                    break;

                default:
                    break;

            }
        } catch (Throwable t) {
            PushLog.getLogger().error("all handleMessage catch throwable", t);
            // Debug builds rethrow so failures surface at once; release builds only report them.
            if (PreferenceStore.getInstance().isDebug()) {
                throw t;
            } else {
                pushkitListener.onException("MeituPushControl", t);
            }
        }
        return true;
    }


    /**
     * Lazily built on this Handler with the shared state listener, without locking.
     */
    public LightPushManager getLightPushManager() {
        if (lightPushManager == null) {
            lightPushManager = new LightPushManager(getHandler(), getStateListener());
        }
        return lightPushManager;
    }

    public PushListener getStateListener() {
        if (stateListener == null) {
            // State 2 first drops all light pushes; every state is then forwarded to the wake
            // manager and persisted. getLightPushManager and getLocalBroadCastMgr both give this
            // one instance to their managers.
            stateListener = new PushListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 2) {
                        getLightPushManager().clearAllPushes();
                    }
                    getLocalBroadCastMgr().onStateChanged(state);

                    PreferenceStore.getInstance().setWakeState(state);

                }
            };
        }
        return stateListener;
    }

    /**
     * Lazily builds the AppInstallMonitor that serves the install, uninstall and target-map cases.
     */
    public AppInstallMonitor getTokenUploader() {
        if (tokenUploader == null) {
            tokenUploader = new AppInstallMonitor(getHandler());
        }
        return tokenUploader;
    }

    public void clearNotifications() {
        try {
            if (channelManager != null) {
                channelManager.clearVendorNotifications();
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            PushLog.getLogger().error("clear notification failed" + e.getMessage());
        }
    }

    /**
     * Runs a token upload check directly only when no strategy request was queued. resetTokenState
     * and cancelAllPushes then queue alias binding and unbinding on the same Handler, so binding
     * is processed first. Pending uninstall reports are flushed last.
     */
    public void refreshPush() {
        if (!requestStrategyIfNeeded()){
            notifyNeedUploadToken2();
        }
        resetTokenState();
        cancelAllPushes();
        getTokenUploader().flushUninstallReports();
    }

    /**
     * 尚未拉取策略时发送拉取策略的消息
     * @return 是否发送了拉取策略的消息
     */
    public boolean requestStrategyIfNeeded() {
        // A stored strategy type of -1 means no strategy is saved. Even then, the request is
        // skipped once a strategy request has succeeded in this instance.
        int strategyType = PreferenceStore.getInstance().getStrategyType();
        if (strategyType != -1) {
            return false;
        }
        if (hasRequestStrategy) {
            return false;
        }
        handler.sendEmptyMessage(MSG_PREPARE_STRATEGY);
        return true;
    }

    public OkHttpClient connection;

    /**
     * Built once with the common-params and signing interceptors and reused for all requests; the
     * getter takes no lock.
     */
    public OkHttpClient getConnection() {
        if (connection == null) {
            connection = PushLog.createClient(new CommonParamsInterceptor(), new SignInterceptor());
        }
        return connection;
    }

    public PushStatistics getPushkitListener() {
        return pushkitListener;
    }

    /**
     * If MatchMaker throws, the NO_OP default stays in place and only a debug line is logged.
     */
    public final void loadPushkitListener() {
        try {
            pushkitListener = MatchMaker.getPushkitListener();
        } catch (Throwable e) {
            PushLog.getLogger().debug("no pushkit.action.PushkitListener");
        }
    }


    /**
     * Any Throwable, including a missing library class, is logged so that startup continues.
     */
    public void initJpushWake() {
        try {
            //jpush.wake
            JWakeIntenface.init(AppContextHolder.applicationContext);
            PushLog.getLogger().debug("jpush.wake init done.");
        } catch (Throwable e) {
            PushLog.getLogger().error("initJpushWake errors." + e.getMessage());
        }
    }

    /**
     * Has three outcomes. With no token ready, the stored MT token is saved again and nothing is
     * uploaded. With no reupload pending and a strategy already fetched, it stops. Otherwise it
     * stores the current locale and runs notifyUploadToken with no new token, so the decision
     * rests on the tokens already held.
     */
    public void notifyNeedUploadToken2() {

        if (!PreferenceStore.getInstance().isTokenReady()) {
            PushLog.getLogger().error("notifyNeedUploadToken() goto turnOnPush. isTokenReady false.");
            TokenInfo mtTokenInfo = PreferenceStore.loadMtToken();
            saveMtToken(mtTokenInfo);
            return;
        }

        if (!PreferenceStore.getInstance().isReupload()) {
            if (hasRequestStrategy) {
                PushLog.getLogger().error("notifyNeedUploadToken return. hasRequestStrategy true.");
                return;
            }
        }

        String locale = getLocaleString(AppContextHolder.applicationContext);
        PreferenceStore.getInstance().setLocale(locale);

        TokenInfo deviceToken = null;
        notifyUploadToken(deviceToken);
    }


    /**
     * Both updateToken calls always run before the OR, so both cache entries are refreshed. The
     * pair is posted for upload only when at least one changed. For example, an unchanged main
     * token with a new manufacturer token gives true and posts.
     */
    public final void notifyUploadTokens(TokenInfo mtInfo, TokenInfo manuInfo) {
        boolean mainChanged = updateToken(mtInfo);
        boolean manuChanged = updateToken(manuInfo);
        boolean hasChange = mainChanged || manuChanged;
        PushLog.getLogger().debug("notifyUploadToken=" + hasChange + ", main=" + mainChanged
                + " manu=" + manuChanged);
        if (hasChange) {
            Message message = Message.obtain();
            message.what = MSG_NOTIFY_TOKEN;
            message.obj = new Pair<>(mtInfo, manuInfo);
            handler.sendMessage(message);
        }
    }

    /**
     * Decides from MeituPush.isCombine() whether stored tokens must be uploaded: -1 stops, 0 means
     * single mode and 1 means combine. Every path that gets past the two early returns first saves
     * the incoming token.
     */
    public void notifyUploadToken(@Nullable TokenInfo reqTokenInfo) {
        if (!PushLog.isUploadEnabled(AppContextHolder.applicationContext)) {
            return;
        }
        int currentCombineValue = MeituPush.isCombine();
        if (currentCombineValue == -1) {
            return;
        }

        PreferenceStore.getInstance().saveTokenInfo(reqTokenInfo);
        // A manufacturer token that arrives while single mode runs on MT_PUSH switches this call,
        // and the stored combine channel, to combine.
        final boolean isManuToken = PushChannel.isManufactor(reqTokenInfo);
        if (currentCombineValue == 0 && isManuToken) {
            TokenInfo mainTokenInfo = PreferenceStore.getInstance().getTokenInfo(PushChannel.MT_PUSH);
            if (mainTokenInfo == null) {
                // Falls back to the saved MT token when no current one is held.
                mainTokenInfo = PreferenceStore.getInstance().getSavedTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            }

            if (PushChannel.isMeitu(mainTokenInfo)) {
                PreferenceStore.getInstance().setCombineChannel(reqTokenInfo.pushChannel.getPushChannelId());
                //单推美图时收到厂商token，切换为融合
                currentCombineValue = 1;
                PushLog.getLogger().debug("switch single meitu to combine. notify is manu.");
            }
        }

        boolean isReupload = PreferenceStore.getInstance().isReupload();
        PendingIntent unknowPendingIntent = null;
        if (currentCombineValue == 1) {

            TokenInfo reqTokenMt = PreferenceStore.getInstance().getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo reqTokenManu = PreferenceStore.getInstance().getManuTokenInfo();
            TokenInfo mainToken = PreferenceStore.getInstance().getSavedTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            TokenInfo manuToken = PreferenceStore.getInstance().getSavedTokenInfo(PreferenceStore.getInstance().getManuChannelId());

            // When the current and saved tokens differ, the saved copy is used and reupload is
            // forced below; mtTokenInfo and manTokenInfo capture the values after this swap.
            boolean isDiffMain = TokenInfo.isDiff(reqTokenMt, mainToken);
            boolean isDiffManu = TokenInfo.isDiff(reqTokenManu, manuToken);
            if (isDiffMain) {
                reqTokenMt = mainToken;
            }
            if (isDiffManu) {
                reqTokenManu = manuToken;
            }
            TokenInfo mtTokenInfo = reqTokenMt;
            TokenInfo manTokenInfo = reqTokenManu;

            // Explicit broadcast to InnerReceiver in this package, with the action suffixed by the
            // PUSH_KIT_APP_ID metadata. The same intent and request code 0 give a matching
            // PendingIntent on each call, so a later call can cancel an alarm set by an earlier
            // one.
            String action = "action.token.timeout." + PushLog.getMetaData(AppContextHolder.applicationContext, "PUSH_KIT_APP_ID");
            Intent intent = new Intent(action);
            intent.setClassName(AppContextHolder.applicationContext, InnerReceiver.class.getName());
            intent.setPackage(AppContextHolder.applicationContext.getPackageName());

            try {
                unknowPendingIntent = PendingIntent.getBroadcast(AppContextHolder.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } catch (Throwable throwable) {
                PushLog.getLogger().error("getBroadcast errors", throwable);
            }


            // Without a PendingIntent no timeout can be set or cancelled, so nothing is uploaded.
            if (unknowPendingIntent == null) {
                return;
            }


            // If either token is still missing, a 15000 ms timeout alarm is armed and the upload
            // waits. A later call that has both tokens cancels that alarm.
            if (reqTokenManu == null || reqTokenMt == null) {
                PushLog.setAlarmForTimeout(AppContextHolder.applicationContext, unknowPendingIntent, 15000L);
                PushLog.getLogger().error("setAlarmForTimeout, return");
                return;
            } else if (!PushChannel.isManufactor(reqTokenManu)) {
                PushLog.getLogger().error("notifyUploadToken return. reqTokenInfoManu is NOT manu. " + reqTokenManu);
                return;
            } else {
                PushLog.cancelAlarmForTimeout(AppContextHolder.applicationContext, unknowPendingIntent);
                PushLog.getLogger().debug("notifyUploadToken cancelAlarmForTimeout");
            }

            boolean isDiff = isDiffMain || isDiffManu;
            if (isDiff) {
                PreferenceStore.getInstance().setReupload(true);
                isReupload = true;
            }

            // Uploads when a token differed, when reupload was already pending, or on the first
            // bind since launch. For example, identical tokens with isReupload and needLaunchBind
            // both false send nothing.
            boolean bRequest = isDiff || isReupload || needLaunchBind;
            PushLog.getLogger().debug("notifyUploadToken combine:" + bRequest
                    + ", isReupload=" + isReupload
                    + " isDiff=" + isDiff + " diffMain=" + isDiffMain + " diffManu=" + isDiffManu
                    + " needLaunchBind=" + needLaunchBind);

            if (bRequest) {
                notifyUploadTokens(mtTokenInfo, manTokenInfo);
            }

        } else if (currentCombineValue == 0) {
            // Compares against the stored single-mode token. A difference forces reupload and
            // uploads the incoming token; otherwise the stored token is uploaded in its place.
            TokenInfo mainToken = PreferenceStore.getInstance().getSingleTokenInfo();

            boolean isDiff = TokenInfo.isDiff(mainToken, reqTokenInfo);
            if (isDiff) {
                PreferenceStore.getInstance().setReupload(true);
                isReupload = true;
            }
            if (!isDiff) {
                reqTokenInfo = mainToken;
            }

            boolean bRequest = isDiff || isReupload || needLaunchBind;
            PushLog.getLogger().debug("notifyUploadToken single:" + bRequest
                    + ", isReupload=" + isReupload
                    + " isDiff=" + isDiff
                    + " needLaunchBind=" + needLaunchBind
            );


            if (bRequest) {
                notifyUploadTokens(reqTokenInfo, null);
            }

        }


    }

    /**
     * A null or empty alias returns true without touching the deduplicator. Otherwise its add
     * result is returned, under the instance lock.
     */
    public synchronized boolean checkAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return true;
        }
        if (aliasManager == null) {
            aliasManager = new MessageDeduplicator();
        }
        return aliasManager.add(alias);
    }

    public void sendTokenToHandler(TokenInfo tokenInfo) {
        if (AppContextHolder.applicationContext == null || tokenInfo == null) {
            return;
        }
        // Only MT_PUSH tokens are forwarded; saving happens on the worker thread through
        // MSG_SAVE_TOKEN.
        boolean isChannelMain = tokenInfo.pushChannel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId();
        if (isChannelMain) {
            Message message = handler.obtainMessage(MSG_SAVE_TOKEN, tokenInfo);
            handler.sendMessage(message);
        }
    }

    public static InnerReceiver getReceiver(PushControl pushControl) {
        return pushControl.receiver;
    }

    /**
     * Registers only on API 24 and above. From API 26 the package added and removed actions are
     * added with the "package" data scheme, which those broadcasts need in order to match. The
     * field is set at once so a second call returns early, but the registration itself is posted
     * to the main thread and happens later.
     */
    public final void registerConnectivityReceiver() {
        if (receiver != null) {
            //已经注册过的话不再注册
            return;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            if (Build.VERSION.SDK_INT >= 26) {
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                intentFilter.addDataScheme("package");
            }
            receiver = new InnerReceiver();
            final IntentFilter finalIntentFilter = intentFilter;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // getReceiver reads the field when the runnable runs, so it registers whatever
                    // receiver the field holds at that moment.
                    AppContextHolder.applicationContext.registerReceiver(getReceiver(PushControl.this), finalIntentFilter);
                    PushLog.getLogger().debug("pushkit register CONNECTIVITY_ACTION " + Build.VERSION.SDK_INT);
                }
            });
        }
    }

    /**
     * arg1 carries the debug flag as 1 or 0. A null options fails the instanceof check in
     * MSG_INIT_PUSH_KIT, so initPush does not run.
     */
    public void sendInitMessage(InitOptions options, boolean isDebug) {
        Message message = Message.obtain();
        message.what = MSG_INIT_PUSH_KIT;
        message.arg1 = isDebug ? 1 : 0;
        message.obj = options;
        handler.sendMessage(message);
    }

    //初始化pushKit的sdk
    public void initPush(final InitOptions options, final boolean isDebug) {
        // Stops when no Pushkit app id is found for the application context.
        try {
            String metaAppID = PushLog.getPushkitAppId(AppContextHolder.applicationContext);
            if (TextUtils.isEmpty(metaAppID)) {
                PushLog.getLogger().error("PushkitAppId is null");
                return;
            }

            if (AppContextHolder.applicationContext != null) {
                // Switching between debug and release forces a reupload on the next token check.
                if (isDebug != PreferenceStore.getInstance().isDebug()) {
                    PreferenceStore.getInstance().setReupload(true);
                }
                PreferenceStore.getInstance().setDebug(isDebug);

                int startHour = -1;
                int endHour = -1;
                if (options != null) {
                    if (options.getShowLog()) {
                        PushLog.getLogger().enabled = true;
                    } else {
                        PushLog.getLogger().enabled = false;
                    }
                    PreferenceStore.getInstance().setShowLog(options.getShowLog());

                    if (!TextUtils.isEmpty(options.getFlavor())) {
                        PreferenceStore.getInstance().setFlavor(options.getFlavor());
                    }

                    // A uid of 0 and empty strings count as unset and leave the stored values
                    // alone.
                    if (options.getUid() != 0) {
                        PreferenceStore.getInstance().setUid(options.getUid());
                    }
                    String qid = options.getImei();
                    if (!TextUtils.isEmpty(qid)) {
                        PreferenceStore.getInstance().setImei(qid);

                    }

                    String gid = options.getGID();
                    if (!TextUtils.isEmpty(gid)) {
                        PreferenceStore.getInstance().setGid(gid);
                    }

                    if (!TextUtils.isEmpty(options.getCountry())) {
                        PreferenceStore.getInstance().setCountry(options.getCountry());
                    }

                    if (!TextUtils.isEmpty(options.getAppLang())) {
                        PreferenceStore.getInstance().setAppLang(options.getAppLang());
                    }

                    startHour = options.getStartHour();
                    endHour = options.getEndHour();
                    // Active hours are stored only when 0 <= start < end < 48. For example, 8 and
                    // 22 are stored, while 22 and 6 are rejected, as is a negative start.
                    if (startHour < 0 || startHour >= endHour || endHour >= 24 * 2) {
                        PushLog.getLogger().debug("invalid params, startHour=" + startHour + " endHour=" + endHour);
                    } else {
                        PreferenceStore.getInstance().setActiveHours(startHour, endHour);
                    }

                    int osType = DeviceInfoUtils.getOsType(AppContextHolder.applicationContext);
                    PreferenceStore.getInstance().setOsType(osType);
                    PreferenceStore.getInstance().setUseHttpSig(options.isUseHttpSig());
                    //lazy init
                    List<PushChannel> lazyChannels = options.getLazyInitList();
                    // Lazy channels are registered with the proxy here; MSG_RELEASE_LAUNCH later
                    // hands a channel to releaseLazyInit.
                    channelManager.addLazyChannels(lazyChannels);
                }

                String channelArray = getClientChannels();
                PreferenceStore.getInstance().setClientChannels(channelArray);
                PushLog.getLogger().debug("Client Channel Array:" + channelArray + " SDK=" + PreferenceStore.SDK_VERSION + (isDebug ? "(debug) " : " ")
                        + (startHour != -1 && endHour != -1 ? (startHour + ":" + endHour + " ") : " ")
                        + AppContextHolder.applicationContext.getPackageName() + "=" + Process.myPid());

                String processName = PushLog.getProcessName(AppContextHolder.applicationContext);

                PreferenceStore.getInstance().setProcessName(processName);
                String mainProcessName = PushLog.getMainProcessName();
                PreferenceStore.getInstance().setMainProcessName(mainProcessName);

                // Inside the GDPR region the wake state is written as 2 and then 1 straight to
                // PreferenceStore, bypassing the state listener.
                if (GDPRManager.isInGdpr(AppContextHolder.applicationContext)) {
                    PreferenceStore.getInstance().setWakeState(2);
                    PreferenceStore.getInstance().setWakeState(1);
                    PushLog.getLogger().debug("isGDPR forbid activity&service wake.");
                }

                // buildHubbleConnection queues the strategy request itself when Hubble cannot be
                // used.
                buildHubbleConnection();

                getLocalBroadCastMgr().start();
                registerConnectivityReceiver();

            }
        } catch (Throwable t) {
            // In open-test mode init failures are rethrown; otherwise they are only logged.
            if (MeituPush.isOpenTest) {
                throw t;
            }

            PushLog.getLogger().error("MeituPush init failed", t);
        }
    }

    /**
     * Queues MSG_PREPARE_STRATEGY directly when Hubble is not supported or no client exists.
     * Otherwise it opens a Hubble connection with the main and backup hosts for the current debug
     * setting, and its empty listener adds no behaviour.
     */
    public final void buildHubbleConnection() {
        if (!DeviceInfoUtils.isHubbleSupported()) {
            handler.sendEmptyMessage(MSG_PREPARE_STRATEGY);
            return;
        }

        OkHttpClient connection = getConnection();
        if (connection == null) {
            handler.sendEmptyMessage(MSG_PREPARE_STRATEGY);
            return;
        }

        boolean isDebug = PreferenceStore.getInstance().isDebug();
        String first = AppContextHolder.getMainHost(isDebug);
        String second = AppContextHolder.getBackupHost(isDebug);


        Hubble.buildConnection(connection, new BuildConnectionListener() {
        }, first, second);
    }

    /**
     * Returns the stored id, or creates a random UUID once and stores it, so later calls return
     * the same value; the context argument is not read.
     */
    public static String getOrCreateDeviceId(Context context) {
        String deviceId = PreferenceStore.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = UUID.randomUUID().toString();
        PreferenceStore.getInstance().setDeviceId(deviceId);
        return deviceId;
    }


    /**
     * Only queues MSG_RELEASE_ALIAS_CHECK, which runs PushRequests.bindAliases on the worker
     * thread.
     */
    public void resetTokenState() {
        handler.sendEmptyMessage(MSG_RELEASE_ALIAS_CHECK);
    }

    public static String getLocaleString(Context context) {
        // A stored locale wins; otherwise the default Locale's toString is returned, such as
        // "en_US", and it is not stored.
        String locale = PreferenceStore.getInstance().getLocale();
        if (!TextUtils.isEmpty(locale)) {
            return locale;
        }
        Configuration configuration = context.getResources().getConfiguration();
        Locale loc = configuration.locale;
        locale = Locale.getDefault().toString();
        return locale;
    }

    public static String getCountry2(Context context) {
        // The stored country comes first, then the default locale's country code, which can be an
        // empty string.
        String country = PreferenceStore.getInstance().getCountry();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }

        return country;
    }

    public void cancelAllPushes() {
        // Only queues MSG_REMOVE_ALIAS, which runs PushRequests.unbindAliases on the worker
        // thread.
        handler.sendEmptyMessage(MSG_REMOVE_ALIAS);
    }

    public void sendChannelChange(PushChannel channel) {
        // Builds a fresh Message instead of taking one from the pool; the handler passes the
        // channel to releaseLazyInit.
        Message message = new Message();
        message.what = MSG_RELEASE_LAUNCH;
        message.obj = channel;
        handler.sendMessage(message);
    }


    public void notifyMessageReceived(PushInfo pushInfo) {
        // Requires a current token. A null pushInfo or one with id "0" is not acknowledged.
        TokenInfo myTokenInfo = MeituPush.getTokenInfo();
        if (myTokenInfo == null) {
            PushLog.getLogger().error("notifyMsgReceived deviceToken is null");
            return;
        }

        if (pushInfo != null && !"0".equals(pushInfo.id)) {
            Message message = Message.obtain();
            message.what = MSG_REQUEST_MESSAGE_RECEIVED;
            message.obj = pushInfo;
            handler.sendMessage(message);
        }
    }

    public void notifyMessageClicked(PushInfo pushInfo, PushChannel channel) {
        // Requires a current token. Unlike notifyMessageReceived there is no id filter, and null
        // arguments reach the worker case.
        TokenInfo myTokenInfo = MeituPush.getTokenInfo();
        if (myTokenInfo == null) {
            PushLog.getLogger().error("requestMsgClicked deviceToken is null");
            return;
        }

        Pair<PushInfo, PushChannel> infoPair = new Pair<>(pushInfo, channel);
        Message message = Message.obtain();
        message.what = MSG_REQUEST_MESSAGE_CLICKED;
        message.obj = infoPair;
        handler.sendMessage(message);
    }

    /**
     * Compares against the per-channel cache. For example, a second call with an equal MT_PUSH
     * token returns false and leaves the entry alone, while a changed token replaces it and
     * returns true. It shares the instance lock with clearTokens.
     */
    public final synchronized boolean updateToken(TokenInfo deviceToken) {
        if (deviceToken == null) {
            return false;
        }
        int pushChannelId = deviceToken.pushChannel.getPushChannelId();

        TokenInfo oldToken = tokenInfos.get(pushChannelId);
        boolean isDiff = TokenInfo.isDiff(oldToken, deviceToken);
        if (isDiff) {
            //latest token
            tokenInfos.put(pushChannelId, deviceToken);
        }
        return isDiff;

    }

    public synchronized void clearTokens() {
        // Empties the cache that updateToken compares against.
        tokenInfos.clear();
    }

    /**
     * Acts only in combine mode, when the manufacturer token is absent but an MT_PUSH token
     * exists, current or saved. It then stores single mode on MT_PUSH and runs notifyUploadToken
     * with that token. Having both tokens, no MT token, or a non-MT channel in the main slot all
     * return early.
     */
    public void checkTokenTimeout() {
        int combineStrategy = MeituPush.isCombine();
        if (combineStrategy != 1) {
            PushLog.getLogger().error("checkTokenTimeout return. combine=" + combineStrategy);
            return;
        }

        TokenInfo mtTokenInfo = PreferenceStore.getInstance().getTokenInfo(PushChannel.MT_PUSH);
        if (mtTokenInfo == null) {
            mtTokenInfo = PreferenceStore.getInstance().getSavedTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
        }

        TokenInfo manuTokenInfo = PreferenceStore.getInstance().getManuTokenInfo();
        if (mtTokenInfo != null && manuTokenInfo != null) {
            PushLog.getLogger().error("checkTokenTimeout return. token main and manu ok.");
            return;
        }

        if (mtTokenInfo == null || mtTokenInfo.pushChannel == null) {
            PushLog.getLogger().error("checkTokenTimeout return. mtTokenInfo null.");
            return;
        }

        if (mtTokenInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            PushLog.getLogger().error("checkTokenTimeout return. not mtTokenInfo, " + mtTokenInfo.pushChannel.getPushChannelId());
            return;
        }

        PushLog.getLogger().debug("checkTokenTimeout, setCombine false, switch to single");

        PreferenceStore.getInstance().setSingleChannel(PushChannel.MT_PUSH.getPushChannelId());

        notifyUploadToken(mtTokenInfo);
    }


    /**
     * Used by resetTokenState and cancelAllPushes and by the matching handleMessage cases.
     */
    private static final int MSG_RELEASE_ALIAS_CHECK = 9;
    private static final int MSG_REMOVE_ALIAS = 10;

    /**
     * Saves only MT_PUSH tokens, then asks the server to clear any older tokens reported by
     * readTokensFromSdcard.
     */
    public void saveMtToken(TokenInfo mtToken) {
        Context context = AppContextHolder.applicationContext;
        if (context == null || mtToken == null) {
            return;
        }
        boolean isChannelMt = mtToken.pushChannel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId();
        if (isChannelMt) {
            // The current token is written before the stored list is read, and that token is
            // passed to the read.
            DeviceInfoUtils.writeTokenToSdcard(context, mtToken.deviceToken);
            //是否有需要清除的
            List<String> arrTokens = DeviceInfoUtils.readTokensFromSdcard(context, mtToken.deviceToken);
            // A null or empty list sends no clear request.
            if (arrTokens != null && arrTokens.size() > 0) {
                PushRequests.clearTokens(arrTokens);

            }
        }
    }
}

/*
 * Runs an MQTT push channel through a singleton whose public notify methods post message codes to
 * a worker-thread Handler, and handleMessage/doMessage then run each request on that one looper.
 * Turning push on stores the debug mode, enables channel 5 and calls checkConnect, which may fetch
 * the server address list and a registration token over HTTP before tryPahoConnect picks the
 * stored address, rebuilds the MQTT client when the server or client id changed, then connects,
 * subscribes and pings. The handler, pahoClient, tryCount and the PushPreferences store are shared
 * by all of these steps. initContext must run before any worker method, because they all read
 * applicationContext.
 */
package com.renvozo.pushkit.mtpush.sdk;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.renvozo.pushkit.map.MatchMaker;
import com.renvozo.pushkit.mtpush.WakeupJobService;
import com.renvozo.pushkit.mtpush.WakeupReceiver;
import com.renvozo.pushkit.mtpush.WakeupService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.ConnectionListener;
import unnamed.MqttPushConnection;
import unnamed.PushHeadersKt;
import unnamed.PushLog;
import unnamed.PushMessageStore;
import unnamed.PushPreferences;
import unnamed.SleepUtils;

public class MTPushManager implements Handler.Callback {
    /**
     * For MSG_TURN_ON_PUSH and MSG_CHECK_CONNECT the boolean travels in arg1 with 0 meaning true,
     * so senders and doMessage must keep that inverted encoding in step.
     */
    public static final int MSG_TURN_ON_PUSH = 1;
    public static final int MSG_CHECK_CONNECT = 2;
    public static final int MSG_CHECK_NEW_MQTT_CLIENT = 3;
    public static final int MSG_CHECK_PING = 4;
    public static final int MSG_TRY_SUBSCRIBE = 5;
    public static final int MSG_TURN_OFF_PUSH = 6;
    /**
     * The three MQTT lifecycle codes reach the handler through notifyMessage: START and GOING
     * carry a String pushId in obj, and END carries a Pair of pushId and Throwable.
     */
    public static final int MSG_MQTT_START = 7;
    public static final int MSG_MQTT_GOING = 8;
    public static final int MSG_MQTT_END = 9;


    /**
     * Created eagerly at class load, so the constructor needs AppContextHolder's worker thread to
     * be usable by then.
     */
    public static final MTPushManager INSTANCE = new MTPushManager();
    /**
     * Bound to the worker looper, so doMessage and everything it calls run one at a time on that
     * thread.
     */
    public Handler handler;
    public Context applicationContext;
    public MqttPushConnection pahoClient;
    public WakeupReceiver wakeupReceiver;

    /**
     * Counts checkConnect attempts; checkConnect and tryPahoConnect stop at 3, and only
     * clearReconnectAction sets it back to 0.
     */
    public int tryCount = 0;
    /**
     * Starts as NO_OP so callbacks are safe even when MatchMaker supplies nothing.
     */
    public ConnectionListener listener = ConnectionListener.NO_OP;

    public static MTPushManager getInstance() {
        return INSTANCE;
    }

    public MTPushManager() {
        // The listener must be resolved before pahoClient is built, because the connection
        // receives the listener instance at construction.
        handler = new Handler(AppContextHolder.getWorkerThread().getLooper(), this);
        initMTPushListener();
        pahoClient = new MqttPushConnection(listener);
    }

    private void initMTPushListener() {
        try {
            // Any Throwable here, including a missing class, leaves the NO_OP listener in place.
            listener = MatchMaker.getMTPushListener();
        } catch (Throwable e) {
            PushLog.getLogger().info("no pushkit.action.MTPushListener");
        }
    }

    public void initContext(Context context) {
        applicationContext = context.getApplicationContext();
        //context 为空会导致后面的接口出错
        AppContextHolder.applicationContext = applicationContext;
    }

    public void notifyTurnOnPush(Context context, boolean isDebug) {
        initContext(context);
        Message msg = handler.obtainMessage(MSG_TURN_ON_PUSH);
        // isDebug true is sent as 0; doMessage reads arg1 == 0 as debug on.
        msg.arg1 = isDebug ? 0 : 1;
        handler.sendMessage(msg);
    }

    public void notifyCheckConnect(boolean openClient) {
        // Only one pending check is allowed, and a live MQTT connection needs none, so repeated
        // calls collapse into a single delayed message.
        if (handler.hasMessages(MSG_CHECK_CONNECT)) { //已经请求过
            return;
        }

        boolean isMQTTAlive = pahoClient.isAlive();
        if (isMQTTAlive) {
            return;
        }
        if (handler.hasMessages(MSG_CHECK_CONNECT)) { //重复请求没取消
            return;
        }

        // The delay is 0 ms on the first attempt or when the network is up, and 5000 ms when
        // earlier attempts were made and the network is down.
        long nextDelay = waitingTime();
        Message message = handler.obtainMessage(MSG_CHECK_CONNECT);
        message.arg1 = openClient ? 0 : 1;
        handler.sendMessageDelayed(message, nextDelay);
    }

    public void notifyCheckPing() {
        handler.sendEmptyMessage(MSG_CHECK_PING);
    }

    public void notifyTrySubscribe() {
        handler.sendEmptyMessage(MSG_TRY_SUBSCRIBE);
    }

    public void notifyTurnOffPush(Context context) {
        initContext(context);
        handler.sendEmptyMessage(MSG_TURN_OFF_PUSH);
    }

    /**
     * The caller builds the whole Message, e.g. what = MSG_MQTT_START with the pushId String as
     * obj.
     */
    public void notifyMessage(Message message) {
        handler.sendMessage(message);
    }

    @WorkerThread
    public void stopPush(Context context) {
        // Disables channel 5 before disconnecting, so tryPahoConnect and requestRegisterToken bail
        // out if they run afterwards.
        PushLog.setChannelEnabled(applicationContext, 5, false);
        pahoClient.disconnect();

        if (wakeupReceiver != null) {
            // The receiver is only non-null after a turn-on on Android 7.0+, and clearing it lets
            // a later turn-on register a new one.
            context.unregisterReceiver(wakeupReceiver);
            PushLog.getLogger().info("mt unregister CONNECTIVITY_ACTION");
            wakeupReceiver = null;
        }
    }

    @WorkerThread
    public void checkConnect(boolean openClient) {
        // Example: with tryCount 0 this becomes 1 and a full attempt runs; the fourth call in a
        // row returns here until clearReconnectAction resets the count.
        if (tryCount >= 3) {
            PushLog.getLogger().info("checkConnect tryCount>=3, return.");
            return;
        }
        tryCount++;
        // This check also schedules the next address refresh time whenever it answers yes.
        boolean isNeedNewIp = isNeedRequestNewIp(applicationContext);
        if (isNeedNewIp) {
            requestIpAddress(applicationContext);
        }

        boolean isNeedReqToken = PushPreferences.getInstance().isTokenRequestEnabled(applicationContext);
        if (isNeedReqToken) {
            // force = true skips the early return that would otherwise happen when both token and
            // client id are already stored.
            requestRegisterToken(true);
        }
        tryPahoConnect(openClient);
    }

    public void clearReconnectAction() {
        // Drops any pending delayed check as well as resetting the counter, so the next
        // notifyCheckConnect starts with no delay.
        handler.removeMessages(MSG_CHECK_CONNECT);
        tryCount = 0;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Stays false only when doMessage throws in non-debug mode.
        boolean result = false;
        try {
            result = doMessage(message);
        } catch (Throwable e) {
            // In debug mode the error is rethrown so it surfaces on the worker thread; otherwise
            // it is logged and passed to the listener.
            if (!PushPreferences.getInstance().isDebug(applicationContext)) {
                PushLog.getLogger().error("mt doMessage error.", e);
                listener.onPushError("mtpushManager", e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @WorkerThread
    private boolean doMessage(Message message) {
        switch (message.what) {
            case MSG_TURN_ON_PUSH:
                boolean isDebugOn = message.arg1 == 0;

                PushLog.getLogger().info("MTPush On");
                // init runs first because a debug-mode change clears the stored config and
                // disconnects, and the steps below must see the new state.
                init(applicationContext, isDebugOn);
                PushLog.setChannelEnabled(applicationContext, 5, true);
                // false means an existing client is not force-closed before connecting.
                checkConnect(false);
                String token = PushPreferences.getInstance().getToken(applicationContext);
                PushLog.reportToken(applicationContext, token, 5);

                WakeupService.startWakeupService(applicationContext, "turnOnMTPush");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WakeupJobService.scheduleWakeupJob(applicationContext);
                }

                //Android 7.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wakeupReceiver == null) {
                    // The receiver is created here on the worker thread but registered on the main
                    // thread via post; the null check above keeps a repeated turn-on from
                    // registering it twice.
                    wakeupReceiver = new WakeupReceiver();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            applicationContext.registerReceiver(wakeupReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                            PushLog.getLogger().info("mt register CONNECTIVITY_ACTION on " + Build.VERSION.SDK_INT);
                        }
                    });
                }

                // Redelivers cached messages once the channel is on, unless it is sleep time.
                releaseLocalMsg();
                break;
            case MSG_CHECK_CONNECT:
                boolean isOpenClient = (message.arg1 == 0);
                checkConnect(isOpenClient);
                break;
            case MSG_CHECK_PING:
                pahoClient.checkPing();
                break;
            case MSG_TRY_SUBSCRIBE:
                trySubscribe();
                break;
            case MSG_TURN_OFF_PUSH:
                PushLog.getLogger().info("MTPush Off");
                if (PushLog.isChannelEnabled(applicationContext, 5)) {
                    // stopPush already sets the flag to false, so after this case finishes channel
                    // 5 is disabled either way.
                    MTPushManager.getInstance().stopPush(applicationContext);
                    PushLog.setChannelEnabled(applicationContext, 5, false);
                }
                break;
            case MSG_MQTT_START:
                Object startObj = message.obj;
                if (startObj instanceof String) {
                    String pushId = String.valueOf(startObj);
                    // The listener gets the pushId and the connection's static attempt counter,
                    // then a 30-second GOING message starts a repeating heartbeat for that pushId.
                    listener.onMqttStart(pushId, MqttPushConnection.connectAttempts); //MQTT_START

                    Message myMsg = Message.obtain();
                    myMsg.obj = pushId;
                    myMsg.what = MSG_MQTT_GOING;
                    handler.sendMessageDelayed(myMsg, 30 * 1000); //30秒定时.
                }
                break;
            case MSG_MQTT_GOING:
                Object goingObj = message.obj;
                if (goingObj instanceof String) {
                    String pushId = String.valueOf(goingObj);
                    listener.onMqttGoing(pushId, MqttPushConnection.connectAttempts);

                    // Each GOING message re-posts itself every 30 s; removing pending copies first
                    // leaves exactly one queued after this case runs.
                    handler.removeMessages(MSG_MQTT_GOING); //防止有消息没删除或出错
                    Message myMsg = Message.obtain();
                    myMsg.what = MSG_MQTT_GOING;
                    myMsg.obj = pushId;
                    handler.sendMessageDelayed(myMsg, 30 * 1000); //30秒定时.
                }

                break;
            case MSG_MQTT_END:
                Object endObj = message.obj;
                if (endObj instanceof Pair) {
                    // The cast is unchecked; if first is not a String, the ClassCastException
                    // raised on reading it is caught in handleMessage.
                    Pair<String, Throwable> endPairObj = (Pair<String, Throwable>) endObj;
                    String pushId = endPairObj.first;
                    Throwable throwable = endPairObj.second;
                    listener.onMqttEnd(pushId, MqttPushConnection.connectAttempts, throwable); //MQTT_END
                }

                break;
        }
        // Every code, known or unknown, is reported as handled.
        return true;
    }

    @WorkerThread
    public void init(Context context, boolean isDebug) {
        boolean oldDebug = PushPreferences.getInstance().isDebug(context);
        StringBuilder builder = new StringBuilder("MTPush init isDebug = " + isDebug);
        if (isDebug != oldDebug) {
            builder.append(", but oldDebug=" + oldDebug + " clear all cache data.");
            PushPreferences.getInstance().clearConfig(context);
            pahoClient.disconnect();
        }
        PushLog.getLogger().info(builder.toString());
        PushPreferences.getInstance().setDebug(context, isDebug);
    }

    /**
     * Returns without a request when the network is down, channel 5 is off or the token-request
     * flag is clear; a non-forced call also stops when token and client id are both stored.
     */
    @WorkerThread
    public void requestRegisterToken(boolean force) {
        if (!PushLog.isNetworkAvailable(applicationContext)) {
            PushLog.getLogger().warn("mt reqRegisterToken network doesn't works");
            return;
        }
        boolean isPushOn = PushLog.isChannelEnabled(applicationContext, 5);
        if (!isPushOn) {
            PushLog.getLogger().warn("mt reqRegisterToken return. isPushOn=false");
            return;
        }
        boolean isNeedReqToken = PushPreferences.getInstance().isTokenRequestEnabled(applicationContext);
        if (!isNeedReqToken) {
            PushLog.getLogger().warn("mt requestRegisterToken return. isNeedReqToken = false");
            return;
        }
        String url = PushPreferences.getInstance().getDebugTag(applicationContext) + "push/1/registration/tokens";
        String clientId = PushPreferences.getInstance().getClientId(applicationContext);
        String token = PushPreferences.getInstance().getToken(applicationContext);
        PushLog.getLogger().info("mt reqRegisterToken..., clientId=" + clientId + " token=" + token);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(clientId) && !force) {
            //已经请求过
            return;
        }

        String appKey = PushLog.getMetaData(applicationContext, "MTPUSH_APP_KEY");
        // Only an empty key is logged as it is; a non-empty one is masked.
        PushLog.getLogger().info("mt appKey=" + (TextUtils.isEmpty(appKey) ? appKey : "***"));

        FormBody formBody = null;
        // A stored client id is sent as the clientid form field and makes the request a POST;
        // without one no body is set, and OkHttp's builder then sends a GET.
        if (!TextUtils.isEmpty(clientId)) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("clientid", clientId); //设备标识mqtt用的
            formBody = builder.build();
        }

        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.addHeader("Authorization", "appkey " + appKey);
        if (formBody != null) {
            builder.post(formBody);
        }

        Request httpRequest = builder.build();
        OkHttpClient client = PushLog.createHttpClient();
        try {
            Response response = client.newCall(httpRequest).execute();
            String respClientId = response.header("X-Client-Id");
            String respToken = null;
            String resp = null;
            if (response.body() != null) {
                resp = response.body().string();
            }
            PushLog.getLogger().info("mt respRegisterToken: clientId=" + respClientId + " resp=" + resp);
            // A body that is not valid JSON throws here and lands in the catch below, which
            // re-arms the token request.
            JSONObject json = new JSONObject(resp);
            respToken = json.optString("token");

            boolean cidFlag = !TextUtils.isEmpty(respClientId);
            boolean tokenFlag = !TextUtils.isEmpty(respToken);

            // Success needs both the X-Client-Id header and a non-empty token field; anything else
            // is turned into an exception so the same catch path handles it.
            if (cidFlag && tokenFlag) {
                PushPreferences.getInstance().setTokenRequestEnabled(applicationContext, false);
                PushPreferences.getInstance().setClientId(applicationContext, respClientId);
                PushPreferences.getInstance().setToken(applicationContext, respToken);
                PushLog.reportToken(applicationContext, respToken, 5);

                // Reconnects with needCloseClient true so the connection picks up the new client
                // id and token.
                tryPahoConnect(true);
                return;
            } else {
                throw new AndroidRuntimeException("reqRegisterToken fail: cidOk=" + cidFlag + ", tokenOk=" + tokenFlag);
            }
        } catch (Throwable e) {
            PushLog.getLogger().error("reqRegisterToken error.", e);
            // Leaves the flag set so the next checkConnect retries the registration.
            PushPreferences.getInstance().setTokenRequestEnabled(applicationContext, true);
        }
    }

    @WorkerThread
    public void tryPahoConnect(boolean needCloseClient) {
        if (!PushLog.isNetworkAvailable(applicationContext)) {
            PushLog.getLogger().warn("mt tryPahoConnect network doesn't works");
            return;
        }
        boolean isOn = PushLog.isChannelEnabled(applicationContext, 5);
        if (!isOn) {
            PushLog.getLogger().warn("mt tryPahoConnect isPushOn=false, connection stopped");
            return;
        }
        // Returns null when no address list is stored yet.
        String serverUrl = getRequestIPAddress(); //eg tcp://192.168.0.133:1883
        String clientId = PushPreferences.getInstance().getClientId(applicationContext);
        boolean isErrorClientId = TextUtils.isEmpty(clientId);
        boolean isErrorServerUrl = TextUtils.isEmpty(serverUrl);
        if (isErrorClientId || isErrorServerUrl) {
            PushLog.getLogger().info("mt clientId=" + (TextUtils.isEmpty(clientId) ? "empty" : clientId)
                    + " serverUrl=" + (TextUtils.isEmpty(serverUrl) ? "empty" : serverUrl)
                    + " checkConnect params erros, goto checkConnect.");

            // An empty client id means registration has not succeeded, so the token request is
            // re-armed before another delayed checkConnect is queued.
            if (isErrorClientId) { //因为clientId出错重新请求token
                PushPreferences.getInstance().setTokenRequestEnabled(applicationContext, true);
            }
            // The queued check runs checkConnect again, which is bounded by the tryCount limit of
            // 3.
            notifyCheckConnect(true);
            return; //clientId为空说明获取失败
        }
        if (pahoClient.isServerChanged(serverUrl, clientId)) {
            // The new client is built on the worker thread first; the main-thread path below is
            // only the fallback.
            boolean result = tryNewMqttClient(serverUrl, clientId);

            if (tryCount >= 3) {
                PushLog.getLogger().info("mt tryNewMqttClient more than 5. Oh!! ");
                return;
            }
            if (result) {
                PushLog.getLogger().info("mt tryNewMqttClient success.");
            } else {
                // The main-thread attempt posts its own MSG_CHECK_CONNECT when done, so this call
                // stops here and lets that message continue the work.
                newMqttClientByUIThread(serverUrl, clientId, needCloseClient);
                return;
            }
        }

        // Stores the chosen server URL through setAppId once the client for it is in place.
        PushPreferences.getInstance().setAppId(serverUrl);
        if (needCloseClient) {
            // Forcing a disconnect makes the isConnected check below false, so startConnect opens
            // a fresh connection.
            pahoClient.disconnect();
        }

        //启动mqtt client
        if (!pahoClient.isConnected()) {
            pahoClient.startConnect(applicationContext);
        }

        //订阅topic
        trySubscribe();

        //发送ping
        pahoClient.checkPing();
    }

    @WorkerThread
    public void trySubscribe() {
        String clientId = PushPreferences.getInstance().getClientId(applicationContext);
        // Uses whatever client id is stored; tryPahoConnect only reaches here after checking that
        // it is non-empty.
        pahoClient.subscribeTopic(clientId);
    }

    /**
     * Runs connectClient on the main looper, and the finally block always posts MSG_CHECK_CONNECT
     * straight to the handler, skipping notifyCheckConnect's duplicate and alive checks and its
     * delay; arg1 is 0 when needCloseClient is true.
     */
    private void newMqttClientByUIThread(final String serverUrl, final String clientId, final boolean needCloseClient) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    pahoClient.connectClient(serverUrl, clientId);
                    PushLog.getLogger().info("newMqttClientByUIThread success.");
                } catch (Throwable e) {
                    PushLog.getLogger().error("newMqttClientByUIThread error.", e);
                } finally {
                    Message msg = handler.obtainMessage(MSG_CHECK_CONNECT, needCloseClient ? 0 : 1, 0);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Any Throwable from connectClient counts as failure, and the caller then retries on the main
     * thread.
     */
    private boolean tryNewMqttClient(String serverUrl, String clientId) {
        boolean success;
        try {
            pahoClient.connectClient(serverUrl, clientId);
            success = true;
        } catch (Throwable e) {
            PushLog.getLogger().error("tryNewMqttClient errors. change to ui thread", e);
            success = false;
        }
        return success;
    }

    @WorkerThread
    public String getRequestIPAddress() {
        ArrayList<String> ipAddressList = PushPreferences.getInstance().getIpAddressList(applicationContext);
        if (ipAddressList == null || ipAddressList.isEmpty()) {
            //没有拿到别的域名
            return null;
        }
        String ssl = PushPreferences.getInstance().isDebug(applicationContext) ? "tcp://" : "ssl://";
        int currentIndex = PushPreferences.getInstance().getCurrentIpIndex(applicationContext);
        if (currentIndex >= ipAddressList.size()) {
            currentIndex = 0;
            PushPreferences.getInstance().setCurrentIpIndex(applicationContext, currentIndex);
        }
        return ssl + ipAddressList.get(currentIndex);
    }

    /**
     * 更新地址,判断是否是请求新的IP地址.
     */
    @WorkerThread
    public boolean isNeedRequestNewIp(Context context) {
        boolean isNeedNewIp = PushPreferences.getInstance().isIpRequestFlag(context);
        if (!isNeedNewIp) {
            int size = PushPreferences.getInstance().getIpAddressList(context).size();
            if (size == 0) {
                isNeedNewIp = true;
            }
        }

        if (!isNeedNewIp) {
            long ipRequestTime = PushPreferences.getInstance().getIpRequestTime(context);
            long currentTime = System.currentTimeMillis();
            if (currentTime >= ipRequestTime) {
                isNeedNewIp = true;
            }
        }

        if (isNeedNewIp) {
            PushPreferences.getInstance().scheduleNextIpRequest(context);
        }

        return isNeedNewIp;
    }

    @WorkerThread
    public void requestIpAddress(Context context) {
        String url = PushPreferences.getInstance().getDebugTag(context) + "push";
        PushLog.getLogger().info("mt requestIpAddress ... ");

        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        Request httpRequest = builder.build();

        OkHttpClient client = PushLog.createHttpClient();
        try {
            Response response = client.newCall(httpRequest).execute();
            String respIpAddress = null;
            if (response.body() != null) {
                respIpAddress = response.body().string();
            }
            PushLog.getLogger().info("mt respIpAddress:" + respIpAddress);
            boolean isParseOk = parseIpAddress(context, respIpAddress);
            if (isParseOk) {
                PushPreferences.getInstance().setCurrentIpIndex(context, 0);
                PushPreferences.getInstance().setIpRequestFlag(context, false);
            } else {
                throw new AndroidRuntimeException("mt resp can't find ip list.");
            }
        } catch (Throwable e) {
            PushLog.getLogger().error("mt requestIpAddress errors ", e);
        }
    }

    @WorkerThread
    public int nextIpIndex() {
        int currentIndex = PushPreferences.getInstance().getCurrentIpIndex(applicationContext);
        int nextIndex = currentIndex + 1;

        int length = PushPreferences.getInstance().getIpAddressList(applicationContext).size();
        if (nextIndex + 1 > length) {
            nextIndex = 0;
            PushPreferences.getInstance().setIpRequestFlag(applicationContext, true);
        }
        PushPreferences.getInstance().setCurrentIpIndex(applicationContext, nextIndex);
        return nextIndex;
    }

    @WorkerThread
    private boolean parseIpAddress(Context context, String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj == null) {
            return false;
        }
        JSONArray pushArray = dataObj.optJSONArray("push");
        if (pushArray == null || pushArray.length() <= 0) {
            return false;
        }
        ArrayList<String> ipAddressList = new ArrayList<>();
        int length = pushArray.length();
        for (int i = 0; i < length; i++) {
            String ipAddress = pushArray.optString(i);
            if (TextUtils.isEmpty(ipAddress)) {
                continue;
            }
            ipAddressList.add(ipAddress);
        }
        if (ipAddressList.size() > 0) {
            PushPreferences.getInstance().setIpAddressList(context, ipAddressList);
            return true;
        }
        return false;
    }

    private void releaseLocalMsg() {
        // During sleep time nothing is delivered or removed, so cached messages wait for a later
        // turn-on.
        boolean must = SleepUtils.isSleepTime();
        if (must) {
            return;
        }
        Map<String, ?> caches = PushMessageStore.getAll();
        if (caches == null || caches.size() == 0) {
            return;
        }

        //处理本地缓存的消息，没有过期的要补发
        Set<String> keylist = caches.keySet();
        // Every cached entry is removed after this pass; only String entries that have not expired
        // are delivered again, and other values are dropped without delivery.
        for (String key : keylist) {
            Object obj = caches.get(key);

            if (obj instanceof String) {
                String jsonString = (String) obj;
                //判断是否已经过期
                long expireTime = SleepUtils.parseExpire(jsonString);

                boolean isExpire = false;

                if (expireTime != 0) { //0为不过期
                    // The expiry is in seconds and 0 means it never expires. Example: 100 becomes
                    // 100000 ms, which is already past, so that message is dropped.
                    expireTime = expireTime * 1000;
                    long currentTime = System.currentTimeMillis();
                    if (expireTime < currentTime) {
                        isExpire = true;
                    }
                }
                if (!isExpire) {
                    //没有过期, 再次发送
                    PushLog.getLogger().info("send sleep pushId:" + key);
                    // Sent again through the channel 5 message path with the two flags false and
                    // true.
                    PushLog.handlePushMessage(applicationContext, jsonString, 5, false, true);
                }
            }
            PushMessageStore.remove(key);
        }
    }

    /**
     * Returns milliseconds: 0 on the first attempt or when the network is up, and 5000 after a
     * failed attempt while the network is down.
     */
    private long waitingTime() {
        long nextDelay = 0L;
        if (tryCount != 0) {
            boolean isNetworkOk = PushLog.isNetworkAvailable(applicationContext);
            if (!isNetworkOk) {
                nextDelay = 5;//second
            }
        }
        return nextDelay * 1000L;
    }
}

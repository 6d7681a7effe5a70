/*
 * Base for an IM client that routes packets through the shared AppManager, keeps login uid, token,
 * server type and certificate version in the "im.mt" preferences, and reports connection events to
 * an optional APM reporter. send assigns a sequence id, tracks the handler and passes the package
 * to sendRequest, which lets the interceptor veto it, applies login and logout effects, stamps the
 * send time and sends it. onReceive times the reply against that stamp, applies login and kickout
 * effects, then offers the packet to the interceptor, the receive dispatcher and the extend
 * dispatcher in turn.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.google.protobuf.GeneratedMessageLite;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public abstract class ImClientBase {
    /**
     * onReceive and sendRequest take their dispatchers and interceptor from AppManager rather than
     * from these fields, which are read only by the getters here.
     */
    public PackageDispatcher receiveDispatcher;
    public ExtendDispatcher extendDispatcher;
    public int timeout;
    public PacketInterceptor interceptor;

    /**
     * Last foreground state stored by setForeground; starts false.
     */
    public boolean appForeground;
    /**
     * Defaults to 2; apmListener logs a failed APM upload only when this is 0.
     */
    public int reportLevel = 2;
    public ApmReporter apmReporter;
    public Context context;
    public ConnectionStats stats;
    /**
     * Maps a request's sequence id to the elapsedRealtime at which it was sent; writer and reader
     * both lock on the array itself. It is null exactly when stats is null, so each access sits
     * behind a stats check.
     */
    public final SparseArray<Long> sendTimes;
    /**
     * Ignores start, progress and stats events and only logs a failed report.
     */
    public ApmReporter.ReportListener apmListener = new ApmReporter.ReportListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int index, int length) {
        }

        @Override
        public void onStats(List<StatItem> statsList) {
        }

        @Override
        public void onReport(boolean success, ReportResult failedList) {
            if (reportLevel == 0) {
                if (!success) {
                    Logger2.getInstance().error("failed to report to APM: " + failedList.getMessage());
                }
            }
        }
    };

    /**
     * Stats and sendTimes are created only when an APM reporter is given, so without one no timing
     * or counters are kept and report() drops every event.
     */
    public ImClientBase(Context context, @Nullable ApmReporter apmReporter) {
        this.context = context.getApplicationContext();
        this.apmReporter = apmReporter;
        if (apmReporter != null) {
            stats = new ConnectionStats();
            sendTimes = new SparseArray<>();
        } else {
            stats = null;
            sendTimes = null;
        }
    }

    /**
     * Removes only the saved uid; clearLoginData below also drops the token and resets the
     * in-memory uid.
     */
    public static void clearUid() {
        PrefUtils.remove(AppManager.getInstance().getContext(), "im.mt", "uid");
    }

    /**
     * Resets LoginManager's uid to 0 but stores -1 as the saved uid, then removes the token.
     */
    public static void clearLoginData() {
        AppManager.getInstance().getLoginManager().setLoginUid(0);
        PrefUtils.putLong(AppManager.getInstance().getContext(), "im.mt", "uid", -1);
        PrefUtils.remove(AppManager.getInstance().getContext(), "im.mt", "token");
    }

    /**
     * Order matters: the response time is recorded and handleResponse runs before the
     * interceptor's result is checked, so login and kickout effects apply even to intercepted
     * packets.
     */
    public void onReceive(PackageEntity packNode) {
        String toStr = packNode.getBizHeader().toString();
        Logger2.getInstance().info("receive# " + toStr);
        Long sendTime = null;
        if (stats != null) {
            synchronized (sendTimes) {
                // Only stat commands are stamped in sendRequest, so replies to other commands find
                // no entry and get null here.
                sendTime = sendTimes.get(packNode.getBizHeader().getSeqId(), null);
            }
        }
        if (sendTime != null) {
            // Milliseconds since the matching send feed the running average in ConnectionStats.
            recordResponseTime(SystemClock.elapsedRealtime() - sendTime);
        }

        boolean intercept = false;
        PacketInterceptor interceptor = AppManager.getInstance().getInterceptor();
        if (interceptor != null) {
            intercept = interceptor.interceptReceive(packNode);
        }
        // Packets with a negative sequence id skip login and kickout handling.
        if (packNode.getBizHeader().getSeqId() >= 0) {
            handleResponse(packNode);
        }

        if (intercept) {
            Logger2.getInstance().info("receive#intercept.return " + toStr);
            return;
        }

        boolean dispatch = false;
        PackageDispatcher receiveDispatcher = AppManager.getInstance().getReceiveDispatcher();
        if (receiveDispatcher != null) {
            dispatch = receiveDispatcher.dispatch(packNode);
        }


        // The extend dispatcher sees a packet only when there is no receive dispatcher or it
        // returned false.
        if (!dispatch) {
            Logger2.getInstance().info("receive#extendDispatcher " + toStr);
            ExtendDispatcher exDispatcher = AppManager.getInstance().getExtendDispatcher();
            if (exDispatcher != null) {
                exDispatcher.dispatch(packNode);
            }
        }
    }

    /**
     * While the send tracker has no pending entries the call returns without storing the flag;
     * otherwise only a change from the stored value is applied to the connection state.
     */
    public ImClientBase setForeground(boolean foreground) {
        if (AppManager.getInstance().getSendTracker().getPendingCount() == 0) {
            return this;
        }
        if (this.appForeground != foreground) {
            Logger2.getInstance().info("notifyAppIsForeground.1 " + foreground);
            this.appForeground = foreground;
            AppManager.getInstance().getConnectionState().setState(appForeground);
        }
        return this;
    }

    /**
     * Service 1 command 2 is treated as the login response: a parsed uid above -1 starts the
     * heartbeat, anything else clears saved login data, and both outcomes are reported with the
     * connection's access and connect times, the time since LoginManager's login time and the
     * remote ip. Command 62 from any service clears login data and resets stats.
     */
    public final void handleResponse(PackageEntity packet) {
        short serviceId = packet.getBizHeader().getServiceId();
        short commandId = packet.getBizHeader().getCommandId();
        if (serviceId == 1 && commandId == 2) {
            long uid = LoginManager.parseLoginResponseUid(packet);
            if (uid > -1) {
                Logger2.getInstance().info("login success. startHeartbeat");
                AppManager.getInstance().startHeartbeat();
            } else {
                Logger2.getInstance().info("login response failed and clear data.");
                clearLoginData();
            }
            ConnectionInfo2 connectionInfo = AppManager.getInstance().getConnectionInfo();
            reportLogin(uid > -1, uid, connectionInfo.getAccessTime(), connectionInfo.getConnectTime(), SystemClock.elapsedRealtime() - AppManager.getInstance().getLoginManager().getLoginTime(), connectionInfo.getRemoteIp());
        } else if (commandId == 62) {
            Logger2.getInstance().info("app has been kickout. clear data.");
            clearLoginData();
            resetStats();
        }
    }

    /**
     * The interceptor runs first, so a vetoed packet neither updates login state nor is stamped,
     * sent or counted.
     */
    public void sendRequest(PackageEntity packNode) {
        String log = packNode.getBizHeader().toString();
        Logger2.getInstance().info("sendRequest# " + log);
        boolean intercept = false;
        PacketInterceptor interceptor = AppManager.getInstance().getInterceptor();
        if (interceptor != null) {
            intercept = interceptor.interceptSend(packNode);
        }

        // 被拦截，不发送
        if (intercept) {
            Logger2.getInstance().info("sendIntercepted# " + log);
            return;
        }

        // Login and logout requests are recorded before sending, so the saved uid and token are in
        // place before any reply can arrive.
        if (packNode.getBizHeader().getSeqId() >= 0) {
            handleLoginRequest(packNode);
        }

        // Only commands accepted by isStatCommand are timed.
        if (stats != null && isStatCommand(packNode.getBizHeader().getCommandId())) {
            synchronized (sendTimes) {
                sendTimes.put(packNode.getBizHeader().getSeqId(), SystemClock.elapsedRealtime());
            }
        }

        boolean sendSuccess = AppManager.getInstance().getConnectionInfo().send(packNode);
        // The tracker gets an empty message on success and "socketThread.send.failed" on failure;
        // updateSendStats then counts the send and any error.
        reportSendResult(sendSuccess, packNode.getBizHeader().getSeqId());
        updateSendStats(sendSuccess);
    }

    public <E> ExtendDispatcher<E> getExtendDispatcher() {
        return extendDispatcher;
    }

    public <E> PackageDispatcher<E> getReceiveDispatcher() {
        return receiveDispatcher;
    }

    public <E> PacketInterceptor<E> getInterceptor() {
        return interceptor;
    }

    public int getReportLevel() {
        return reportLevel;
    }

    public abstract void initClient(Context context, boolean init);

    /**
     * Increments the stored ip index with no upper bound here; with no saved value the first call
     * stores 1.
     */
    public void moveToNextIp() {
        int ipIdx = PrefUtils.getInt(AppManager.getInstance().getContext(), "im.mt", "ip_idx", 0) + 1;
        PrefUtils.putInt(AppManager.getInstance().getContext(), "im.mt", "ip_idx", ipIdx);
        Logger2.getInstance().info("move next ipIdx=" + ipIdx);
    }

    /**
     * Reports only after at least one send and more than five minutes since the last reset; toJson
     * also resets the counters.
     */
    public void reportStatsIfStale() {
        if (stats != null && stats.isStale()) {
            report(stats.toJson());
        }
    }

    /**
     * Sends the time elapsed since the connection's start time through AppManager's reporter
     * rather than report(), so it does not depend on apmReporter.
     */
    public void reportLoginTime() {
        ConnectionInfo2 connectionInfo = AppManager.getInstance().getConnectionInfo();
        AppManager.getInstance().getReporter().report(
                SystemClock.elapsedRealtime() - connectionInfo.getStartTime(),
                connectionInfo.getRemoteIp(),
                2);
    }

    /**
     * Zeroes the counters and restarts the window while keeping the current uid and remote ip.
     */
    public void resetStats() {
        if (stats != null) {
            stats.reset(stats.getUid(), stats.getRemoteIp());
        }
    }

    /**
     * Service 1 command 1 is taken as a login request: when uid and token parse, the connection
     * state is set to true and both are saved in memory and preferences. Service 1 command 3 is
     * taken as logout and clears login data and stats.
     */
    public final void handleLoginRequest(PackageEntity packet) {
        short serviceId = packet.getBizHeader().getServiceId();
        short commandId = packet.getBizHeader().getCommandId();
        if (serviceId == 1 && commandId == 1) {
            Pair<Long, String> loginData = LoginManager.parseLoginRequest(packet);
            if (loginData == null) {
                return;
            }
            long uid = loginData.first;
            String token = loginData.second;
            Logger2.getInstance().info("scanLoginLogoutRequest and save: uid=" + uid);

            AppManager.getInstance().getConnectionState().setState(true);

            AppManager.getInstance().getLoginManager().setLoginUid(uid);
            PrefUtils.putLong(AppManager.getInstance().getContext(), "im.mt", "uid", uid);
            PrefUtils.putString(AppManager.getInstance().getContext(), "im.mt", "token", token);
        } else if (serviceId == 1 && commandId == 3) {
            clearLoginData();
            resetStats();
            Logger2.getInstance().info("req logout and clear data.");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Version "1.0" means the certificate bundled as the im.cer asset; any other version reads the
     * certVer.<version> file written by loadCert. Any failure is logged and null returned, so
     * callers must handle null and close the stream they get.
     */
    public InputStream getCertStream() {
        String certVer = PrefUtils.getString(context, "im.mt", "certVer", "1.0");
        InputStream cert = null;
        try {
            if ("1.0".equals(certVer)) {
                cert = AppManager.getInstance().getContext().getAssets().open("im.cer");
                Logger2.getInstance().info("getCertStream def.");

            } else {
                File file = new File(context.getFilesDir(), "certVer." + certVer);
                cert = new FileInputStream(file);
                Logger2.getInstance().info("getCertStream " + "certVer." + certVer);
            }
        } catch (Exception e) {
            Logger2.getInstance().error("getCertStream", e);
        }
        return cert;
    }

    /**
     * The handler is tracked before sending so its result and reply can be matched by sequence id;
     * handlers without a callback are not tracked.
     */
    public void send(PacketHandler handler, GeneratedMessageLite message) {
        short seqId = IdGenerator.next();
        if (handler.getCallback() != null) {
            AppManager.getInstance().getSendTracker().track(seqId, handler);
        }
        PackageEntity packNode = ConnectionInfo2.createPackage(seqId, message, handler.flags, handler.timeout);
        sendRequest(packNode);
    }

    public int getTimeout() {
        return timeout;
    }

    public ImClientBase setReportLevel(int level) {
        this.reportLevel = level;
        return this;
    }

    /**
     * connect_type values used in this class: 0 login success, 1 connect, 2 login failure, 3
     * access only.
     */
    public void reportLoginAccess(long accessTime) {
        JSONObject stat = new JSONObject();
        try {
            stat.put("event_type", "login");
            stat.put("connect_type", 3);
            stat.put("access_time", accessTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        report(stat);
    }

    /**
     * On first run the current server type is only saved. When it differs from the saved one,
     * every "im.mt" preference is cleared, including uid, token, ip index and certificate version,
     * before the new type is stored, so login data and the downloaded certificate do not carry
     * over between server types.
     */
    public void checkServerType() {
        int serverType = AppManager.getInstance().getServerType();
        Context context = AppManager.getInstance().getContext();
        int savedType = PrefUtils.getInt(context, "im.mt", "serverType", -1);
        if (savedType == -1) {
            PrefUtils.putInt(context, "im.mt", "serverType", serverType);
            return;
        }
        if (serverType != savedType) {
            PrefUtils.clear(context, "im.mt");
            Logger2.getInstance().info("serverType changed. from " + savedType + " to " + serverType);
            PrefUtils.putInt(context, "im.mt", "serverType", serverType);
        }
    }

    public void reportSendResult(boolean sendSuccess, int seqId) {
        AppManager.getInstance().getSendTracker().onSendResult(sendSuccess, seqId, sendSuccess ? "" : "socketThread.send.failed");
    }

    public <E> ImClientBase setReceiveDispatcher(PackageDispatcher<E> instance) {
        this.receiveDispatcher = instance;
        return this;
    }

    public ImClientBase setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Non-http(s) URLs are ignored and the previous value stays; the field is static, so it is
     * shared by every client.
     */
    public ImClientBase setServerUrl(String serverUrl) {
        if (URLUtil.isNetworkUrl(serverUrl)) {
            ServerRouteRequest.serverUrl = serverUrl;
        }
        return this;
    }

    /**
     * 检查证书版本号，与本地证书版本号不同时更新证书
     */
    public void loadCert(final String certVersion, final String certUrl) {
        // Nothing is downloaded for a missing version or URL, a non-network URL, the bundled
        // version "1.0", or the version already saved.
        if (TextUtils.isEmpty(certVersion) || TextUtils.isEmpty(certUrl) || !URLUtil.isNetworkUrl(certUrl)) {
            return;
        }
        final String oldVersion = PrefUtils.getString(context, "im.mt", "certVer", "1.0");
        if (certVersion.equals("1.0")) {
            Logger2.getInstance().info("checkCertVer is default. return");
            return;
        }
        if (certVersion.equals(oldVersion)) {
            Logger2.getInstance().info("checkCertVer update done. " + certVersion);
            return;
        }

        Logger2.getInstance().info("load certVersion:" + certVersion + " from:" + certUrl);
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        requestBuilder.url(certUrl);
        requestBuilder.get();
        HttpRequest2 request = requestBuilder.build();
        HttpClient2 client = new HttpClient2();
        // The download runs asynchronously; loadCert returns before it finishes.
        client.newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, IOException ex) {
                Logger2.getInstance().error("load cert failed", ex);
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response) throws IOException {
                // An error status keeps the current certificate: its body is no certificate.
                if (!response.isSuccessful()) {
                    Logger2.getInstance().error("load cert failed. code " + response.code());
                    response.close();
                    return;
                }
                // The file is fully written before the new version is saved, so getCertStream
                // keeps using the old version until then; if writing throws, the saved version is
                // not changed.
                File file = new File(context.getFilesDir(), "certVer." + certVersion);
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(response.body().source());
                sink.close();
                PrefUtils.putString(context, "im.mt", "certVer", certVersion);
                Logger2.getInstance().info("load cert done. " + certVersion);

                File oldFile = new File(context.getFilesDir(), "certVer." + oldVersion); // 删除老的证书
                // When the old version was the default "1.0" no such file exists and nothing is
                // deleted.
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
        });
    }

    public void reportConnect(long accessTime, long connectTime, String remoteIp) {
        JSONObject stat = new JSONObject();
        try {
            stat.put("event_type", "login");
            stat.put("connect_type", 1);
            stat.put("access_time", accessTime);
            stat.put("connect_time", connectTime);
            stat.put("remote_ip", remoteIp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        report(stat);
    }

    /**
     * After reporting, stats are reset when the uid differs from the tracked one, so counters
     * start fresh for a new user.
     */
    public final void reportLogin(boolean success, long uid, long accessTime, long connectedTime, long loginTime, String remoteIp) {
        JSONObject stat = new JSONObject();
        try {
            stat.put("uid", uid);
            stat.put("event_type", "login");
            stat.put("connect_type", success ? 0 : 2);
            stat.put("access_time", accessTime);
            stat.put("connect_time", connectedTime);
            stat.put("login_time", loginTime);
            stat.put("remote_ip", remoteIp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        report(stat);
        if (stats != null && stats.getUid() != uid) {
            stats.reset(uid, remoteIp);
        }
    }

    /**
     * ts and socketName are reported as given; the uid is the current login uid.
     */
    public void reportError(long ts, String socketName, int errorType) {
        JSONObject stat = new JSONObject();
        try {
            stat.put("uid", AppManager.getInstance().getLoginManager().getLoginUid());
            stat.put("event_type", "error");
            stat.put("error_type", errorType);
            stat.put("time", ts);
            stat.put("remote_ip", socketName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        report(stat);
    }

    public final void updateSendStats(boolean success) {
        if (stats != null) {
            stats.recordSend(success);
        }
    }

    public final void recordResponseTime(long ms) {
        if (stats != null) {
            stats.recordResponseTime(ms);
        }
    }

    /**
     * Drops the event when no APM reporter was supplied; otherwise it is sent under "im_kit_stat"
     * with apmListener receiving the outcome.
     */
    public final void report(JSONObject kitStat) {
        if (apmReporter == null) {
            return;
        }
        apmReporter.report("im_kit_stat", kitStat, null, apmListener);
    }

    /**
     * Checks the command id alone, ignoring the service id; 1 and 3 match the login and logout
     * request commands of handleLoginRequest.
     */
    public static boolean isStatCommand(int commandId) {
        return commandId == 61 || commandId == 21 || commandId == 35 || commandId == 81
                || commandId == 83 || commandId == 88 || commandId == 1 || commandId == 3;
    }

    /**
     * Counters for one reporting window; its fields are updated without locking.
     */
    public static class ConnectionStats {
        public long uid;
        public long startTime = 0;
        public String remoteIp = "";
        public long responseTime = 0;
        public long count = 0;
        public long slowCount = 0;
        public long errorCount = 0;

        public ConnectionStats() {
            startTime = SystemClock.elapsedRealtime();
        }

        public long getUid() {
            return uid;
        }

        public String getRemoteIp() {
            return remoteIp;
        }

        /**
         * Starts a new window for the given user and ip with all counters at zero.
         */
        public void reset(long uid, String remoteIp) {
            this.uid = uid;
            this.remoteIp = remoteIp;
            responseTime = count = slowCount = errorCount = 0;
            startTime = SystemClock.elapsedRealtime();
        }

        public boolean isStale() {
            // 5 * 60 * 1000 = 300000 ms, so a window becomes stale just after five minutes, and
            // only if it saw at least one send.
            return count > 0 && (SystemClock.elapsedRealtime() - startTime) > 5 * 60 * 1000;
        }

        public void recordSend(boolean success) {
            count++;
            if (!success) {
                errorCount++;
            }
        }

        /**
         * Keeps a running average that weighs the newest sample by half: 200 then 400 gives 300,
         * and a further 1000 gives 650. Non-positive samples are dropped, and only samples above
         * 1000 ms count as slow, so 1000 itself does not.
         */
        public void recordResponseTime(long ms) {
            if (ms <= 0) {
                return;
            }
            if (responseTime == 0) {
                responseTime = ms;
            } else {
                responseTime = (responseTime + ms) / 2;
            }
            if (ms > 1000) {
                slowCount++;
            }
        }

        /**
         * Taking the snapshot also resets the window, so a second call right after returns zero
         * counts.
         */
        public JSONObject toJson() {
            JSONObject data = new JSONObject();
            try {
                data.put("uid", uid);
                data.put("event_type", "stat");
                data.put("remote_ip", remoteIp);
                data.put("response_time", responseTime);
                data.put("count", count);
                data.put("slow_count", slowCount);
                data.put("error_count", errorCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reset(uid, remoteIp);
            return data;
        }
    }
}

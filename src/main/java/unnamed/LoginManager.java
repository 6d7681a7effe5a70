/*
 * Handles login-related packets on the client. process dispatches on the packet's type code to a
 * login, a logout, or one of several acknowledgements; each is built as a protobuf message and
 * sent through the application's client. Login state lives in loggedIn, loginUid and loginToken.
 * While logged in, a repeat login with the same uid and token is answered as success without
 * sending anything, and a differing one is rejected through the request's callback. A login built
 * while the connection state is not 1 is not sent; with file caching enabled it is kept in
 * pendingEntity, and resendLogin sends it later. Two static helpers read the uid and token from
 * raw login packages.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.User$Endpoint;
import com.renvozo.library.im.protobuf.User$LoginResponse;
import com.renvozo.library.im.protobuf.base.PackageEntity;

public class LoginManager extends BaseProcessor {

    /**
     * Set through setLoginSuccess and cleared by setLoginUid with a non-positive uid. Together
     * with a non-empty loginToken, it makes onLoginRequest compare credentials instead of logging
     * in again.
     */
    public boolean                      loggedIn;
    public long                         loginUid;
    public String                       loginToken;
    public long                         loginTime;
    /**
     * Last login package built while file caching was enabled; resendLogin sends it and onLogout
     * clears it.
     */
    public PackageEntity                pendingEntity;
    public ConnectionInfo2              packageFactory;
    public IdGenerator                  sender;
    public LoginListener                listener;
    public MessageListener              callback;
    public RequestCallback<LoginPacket, LoginResult> responseCallback;

    @Override
    public void process(final PacketHandler packet) {
        // Fills packageFactory and sender if they are still null, before any handler uses them.
        ensureInitialized();
        // Unlisted type codes are ignored. Each case casts to the packet class expected for that
        // code, so the type must match the concrete class.
        switch (packet.type) {
            case 1:
                onLoginRequest((LoginPacket)packet);
                break;
            case 3:
                onLogout((LogoutPacket)packet);
                break;
            case 11:
                sendPushAck((PushPacket) packet);
                break;
            case 14:
                sendHeartbeatAck((HeartbeatPacket) packet);
                break;
            case 16:
                sendSubscribeAck((SubscribePacket) packet);
                break;
            case 19:
                sendSyncAck((SyncPacket) packet);
                break;
            case 71:
                sendAckPacket((AckPacket) packet);
                break;
        }
    }

    /**
     * Returns (uid, token) only for module 1, command 1, with a nonzero uid and a non-empty token.
     * Any other case returns null, including an unparsable body, which is logged.
     */
    public static Pair<Long, String> parseLoginRequest(final PackageEntity entity) {
        Pair<Long, String> result = null;
        final short module = entity.getHeader().getModule();
        final short command = entity.getHeader().getCommand();
        if (module == 1 && command == 1) {
            try {
                StatEvent statEvent = StatEvent.parseFrom(entity.getBody());
                long uid = statEvent.getUid();
                String token = statEvent.getToken();
                if (uid != 0 && !TextUtils.isEmpty(token)) {
                    result = new Pair<Long, String>(uid, token);
                }
            }
            catch (InvalidProtocolBufferException e) {
                Logger2.get().info("parseLoginRequest", e);
            }
        }
        return result;
    }

    /**
     * Returns the uid only when a module 1, command 2 body parses with result 0. It returns -1 for
     * any other package, a nonzero result or a parse error. The response is logged whenever it
     * parses, whether it succeeded or not.
     */
    public static long parseLoginResponseUid(final PackageEntity entity) {
        long uid = -1;
        final short module = entity.getHeader().getModule();
        final short command = entity.getHeader().getCommand();
        if (module == 1 && command == 2) {
            try {
                User$LoginResponse loginResponse = User$LoginResponse.parseFrom(entity.getBody());
                if (loginResponse.getResult() == 0) {
                    uid = loginResponse.getUid();
                }
                Logger2.get().info("parseLoginResponse uid:" + loginResponse.getUid() + " status:" + loginResponse.getStatus() + " msg:" + loginResponse.getMsg());
            }
            catch (InvalidProtocolBufferException e) {
                Logger2.get().error("parseLoginResponse", e);
            }
        }
        return uid;
    }

    public void onLoginRequest(@NonNull final LoginPacket request) {
        // Only a logged-in session with a token takes this branch. The uid is checked before the
        // token, so a request that differs in both reports code 4.
        if (loggedIn && !TextUtils.isEmpty(loginToken)) {
            final boolean uidEquals = loginUid == request.uid;
            final boolean tokenEquals = loginToken.equals(request.token);
            if (!uidEquals || !tokenEquals) {
                final RequestCallback<LoginPacket, LoginResult> callback = request.getCallback();
                if (callback != null) {
                    String msg = "";
                    int code = 0;
                    if (!uidEquals) {
                        code = 4;
                        msg = "Invalid action by uid[" + request.uid + "], loginUid[" + loginUid + "]";
                    }
                    else if (!tokenEquals) {
                        code = 8;
                        msg = "Diff token";
                    }
                    else {
                        code = 8;
                        msg = "unknown";
                    }
                    callback.onResult(false, request, request.createResponse(code, msg));
                }
                return;
            }
            // Same uid and token: reported as success with code 0, and no package is sent.
            final RequestCallback<LoginPacket, LoginResult> callback2 = request.getCallback();
            if (callback2 != null) {
                callback2.onResult(true, request, request.createResponse(0, ""));
            }
            return;
        }
        // The credentials are stored now, before any response arrives, but loggedIn is left
        // unchanged here.
        loginUid = request.uid;
        loginToken = request.token;
        final boolean fileCacheEnabled = CacheUtils.isEnabled(AppManager.getInstance().getContext());
        if (fileCacheEnabled) {
            AppManager.getInstance().getClient().start(AppManager.getInstance().getContext(), !request.silent);
        }
        final StatEvent.Builder builder = StatEvent.newBuilder();
        builder.setToken(request.token);
        builder.setUid(request.uid);
        builder.setEndpoint(User$Endpoint.ANDROID);
        builder.setContent("1.0.0");
        builder.setAppVersion(request.appVersion);
        builder.setSessionId(Build.BRAND + " " + Build.MODEL);
        final StatEvent statEvent = (StatEvent) builder.build();
        // The same transaction id goes into the package and is registered with the request only
        // when a callback exists. It is always recorded as the login id, which onLogout resets to
        // 0.
        final short transactionId = IdGenerator.nextId();
        if (request.getCallback() != null) {
            sender.addRequest(transactionId, request);
        }
        sender.setLoginId(transactionId);
        PackageEntity entity = ConnectionInfo2.buildPackage(transactionId, statEvent, request.module, request.type);
        // With caching on, the package is kept for resendLogin even when it is also sent right
        // away below.
        if (fileCacheEnabled) {
            pendingEntity = entity;
        }
        // The package is sent now only in connection state 1. Otherwise it is dropped here and
        // survives only in pendingEntity, and only if caching is on.
        if (packageFactory.getState() != 1) {
            entity = null;
            Logger2.get().info("reqLogin set pending..");
        }
        if (entity != null) {
            // elapsedRealtime counts from boot and is monotonic, so loginTime cannot be compared
            // with wall-clock times.
            loginTime = SystemClock.elapsedRealtime();
            AppManager.getInstance().getClient().sendPackage(entity);
        }
    }

    public final void sendSyncAck(final SyncPacket syncPacket) {
        // Echoes the packet's chat id and start sequence back in a sync message sent for the same
        // packet.
        final SyncMessage.Builder builder = SyncMessage.newBuilder();
        builder.setChatId(syncPacket.chatId);
        builder.setStartSn(syncPacket.startSn);
        final SyncMessage syncMessage = (SyncMessage) builder.build();
        AppManager.getInstance().getClient().sendPacket(syncPacket, syncMessage);
    }

    public void sendHeartbeatAck(final HeartbeatPacket heartbeatPacket) {
        final HeartbeatMessage.Builder builder = HeartbeatMessage.newBuilder();
        builder.setSessionId(heartbeatPacket.sessionId);
        builder.setSequence(heartbeatPacket.sequence);
        // Unlike the other fields, the timestamp is the current wall-clock time rather than a
        // value copied from the packet.
        builder.setTimestamp(System.currentTimeMillis());
        final HeartbeatMessage heartbeatMessage = (HeartbeatMessage) builder.build();
        AppManager.getInstance().getClient().sendPacket(heartbeatPacket, heartbeatMessage);
    }

    public void sendSubscribeAck(final SubscribePacket subscribeRequest) {
        final SubscribeMessage.Builder builder = SubscribeMessage.newBuilder();
        builder.setTargetId(subscribeRequest.targetId);
        builder.setTargetType(subscribeRequest.targetType);
        builder.setOffset(subscribeRequest.offset);
        builder.setCount(subscribeRequest.count);
        final SubscribeMessage subscribeMessage = (SubscribeMessage) builder.build();
        AppManager.getInstance().getClient().sendPacket(subscribeRequest, subscribeMessage);
    }

    public final void sendPushAck(final PushPacket push) {
        // The numeric notification and peer types are mapped to their enum values before being set
        // on the ack.
        final NotificationType notification = NotificationTypes.fromValue(push.notifyType);
        final PeerType peerType = PeerTypes.fromValue(push.peerType);
        // The header rebuilds the push's message fields, so the ack carries them back together
        // with the uid and sequence.
        final PushHeader.Builder headerBuilder = PushHeader.newBuilder();
        headerBuilder.setMsgId(push.getMsgId());
        headerBuilder.setSenderId(push.getSenderId());
        headerBuilder.setSendTime(push.getSendTime());
        headerBuilder.setReceiverId(push.getReceiverId());
        headerBuilder.setMsgType(push.getMsgType());
        headerBuilder.setPayload(push.getPayload());
        final PushHeader packetHeader = (PushHeader) headerBuilder.build();
        final PushAck.Builder builder = PushAck.newBuilder();
        builder.setUid(push.uid);
        builder.setSequence(push.sequence);
        builder.setPeerType(peerType);
        builder.setNotificationType(notification);
        builder.setHeader(packetHeader);
        final PushAck pushh = (PushAck) builder.build();
        AppManager.getInstance().getClient().sendPacket(push, pushh);
    }

    public final void sendAckPacket(final AckPacket push) {
        final AckMessage.Builder builder = AckMessage.newBuilder();
        builder.setAckId(push.ackId);
        final AckMessage pushh = (AckMessage) builder.build();
        AppManager.getInstance().getClient().sendPacket(push, pushh);
    }

    public void onLogout(@NonNull final LogoutPacket request) {
        // Local state is cleared before the logout message is sent. After this, resendLogin does
        // nothing, and the next login request goes down the fresh-login path because loggedIn is
        // false.
        pendingEntity = null;
        sender.setLoginId(0);
        setLoginSuccess(false);
        final LogoutMessage.Builder builder = LogoutMessage.newBuilder();
        builder.setUid(request.uid);
        final LogoutMessage logoutMessage = (LogoutMessage) builder.build();
        AppManager.getInstance().getClient().sendPacket(request, logoutMessage);
    }

    public void resendLogin() {
        // Nothing is resent when no package was kept, as after a logout or with caching disabled.
        if (pendingEntity == null) {
            return;
        }
        Logger2.get().info("reqLogin goonLogin");
        AppManager.getInstance().getClient().sendPackage(pendingEntity);
    }

    public final void ensureInitialized() {
        // Each field is filled only while it is null, so later calls reuse the first instances.
        if (packageFactory == null) {
            packageFactory = (ConnectionInfo2)AppManager.getInstance().getComponent(4);
        }
        if (sender == null) {
            sender = AppManager.getInstance().getIdGenerator();
        }
    }

    public MessageListener getCallback() {
        return callback;
    }

    public LoginManager setCallback(final MessageListener callback) {
        this.callback = callback;
        return this;
    }

    public long getLoginUid() {
        return loginUid;
    }

    public LoginManager setLoginUid(final long loginUid) {
        this.loginUid = loginUid;
        // A uid of zero or below also marks the session as logged out, but loginToken is kept.
        if (this.loginUid <= 0L) {
            loggedIn = false;
        }
        return this;
    }

    public LoginListener getListener() {
        return listener;
    }

    public void setListener(final LoginListener listener) {
        this.listener = listener;
    }

    public void setLoginSuccess(final boolean loggedIn) {
        this.loggedIn = loggedIn;
        // Logging out also forgets the credentials, so a later login request cannot match them.
        if (!loggedIn) {
            loginToken = null;
            loginUid = 0L;
        }
        Logger2.get().info("setLoginSuccess=" + loggedIn);
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public RequestCallback<LoginPacket, LoginResult> getResponseCallback() {
        return responseCallback;
    }

    public LoginManager setResponseCallback(final RequestCallback<LoginPacket, LoginResult> responseCallback) {
        this.responseCallback = responseCallback;
        return this;
    }
}

/*
 * Runs the IM connection as one shared instance. Each request gets a sequence number and is
 * written through the SocketClient. It stays in a pending map until an answer with the same number
 * arrives, or it is retried or fails on a single timer thread. Incoming packets are routed by
 * command: answers complete their pending request, pushes are acknowledged and handed to the
 * listener chosen by module, and a kick-out drops the saved login. The saved login is sent again
 * whenever the socket connects. setConfig must come before login or any send, because every packet
 * and getContext read the config.
 */
package unnamed;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.Commons$Command;
import com.renvozo.library.im.protobuf.Commons$ErrorCode;
import com.renvozo.library.im.protobuf.Commons$ServiceType;
import com.renvozo.library.im.protobuf.Event$EventInfo;
import com.renvozo.library.im.protobuf.Event$KickedOut;
import com.renvozo.library.im.protobuf.Message$UnreadSessionMeta;
import com.renvozo.library.im.protobuf.User$LoginResponse;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM 客户端: holds the configuration and listeners, sends requests over the socket, matches the
 * server's answers to them by sequence number, and hands pushed messages, unread notices, events
 * and kick-outs to the listeners. Relation (contact) pushes go to the relation listener, the
 * others to the message listener.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();

    private final SocketClient socketClient = new SocketClient(this);
    /**
     * Requests awaiting an answer, keyed by seqNum. Whether an entry is still present decides if a
     * later timeout acts on the request, and removing it is how the answer path claims it.
     */
    private final Map<Short, IMRequest<?, ?>> pending = new ConcurrentHashMap<>();
    /**
     * Cast to short in send, so numbers wrap: 32767 is followed by -32768.
     */
    private final AtomicInteger lastSeqNum = new AtomicInteger();
    /**
     * One daemon thread runs every retry and timeout check, so those checks run one after another
     * and the thread never keeps the process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-timer");
        thread.setDaemon(true);
        return thread;
    });
    private IMConfig config;
    private boolean debug;
    private KickOutListener kickOutListener;
    private IMPushListener msgPushListener;
    private IMPushListener relationPushListener;
    private IMResponseListener<ReqLogin, RespLogin> loginListener;
    private IMSocketListener socketListener;
    /** The last login, sent again whenever the socket connects; cleared by logout and kick-out. */
    private volatile ReqLogin login;
    /**
     * User id written into every outgoing packet header; 0 until a login answer with status 0 sets
     * it, and neither logout nor kick-out clears it.
     */
    private volatile long loginUid;

    public static AppManager getInstance() {
        return instance;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    /**
     * Throws NullPointerException if setConfig has not been called yet.
     */
    public Context getContext() {
        return config.getContext();
    }

    public IMConfig getConfig() {
        return config;
    }

    public void setConfig(IMConfig config) {
        this.config = config;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setKickOutListener(KickOutListener kickOutListener) {
        this.kickOutListener = kickOutListener;
    }

    public void setMsgPushListener(IMPushListener msgPushListener) {
        this.msgPushListener = msgPushListener;
    }

    public void setRelationPushListener(IMPushListener relationPushListener) {
        this.relationPushListener = relationPushListener;
    }

    public void setLoginListener(IMResponseListener<ReqLogin, RespLogin> loginListener) {
        this.loginListener = loginListener;
    }

    public void setSocketListener(IMSocketListener socketListener) {
        this.socketListener = socketListener;
    }

    void log(String message) {
        // Silent unless debug is on and a config is set, so calls made before setConfig are
        // dropped.
        if (debug && config != null) {
            config.getLogger().log(message);
        }
    }

    void login(ReqLogin req) {
        // Saved before connecting because the request itself is sent from onConnected, not from
        // here.
        login = req;
        socketClient.connect(getContext(), true);
    }

    void logout() {
        // Only forgets the login so later connects send nothing; nothing is sent to the server
        // here.
        login = null;
    }

    void sendLogin() {
        // Reads the volatile field once, so a concurrent logout cannot null it between the check
        // and the send.
        ReqLogin req = login;
        if (req != null) {
            req.send(loginListener);
        }
    }

    void onConnected(boolean manual) {
        log("socket connected");
        if (socketListener != null) {
            socketListener.onConnected();
        }
        ReqLogin req = login;
        if (req != null) {
            // A connection not started by hand marks the replayed login as automatic.
            req.setAutoLogin(!manual);
            sendLogin();
        }
    }

    void onDisconnected(Throwable e) {
        log("socket disconnected: " + e);
        if (socketListener != null) {
            socketListener.onDisconnected(e);
        }
    }

    void send(IMRequest<?, ?> req) {
        // The number is set and the request registered before transmit, so an answer arriving as
        // soon as the packet is written still finds its entry.
        req.seqNum = (short) lastSeqNum.incrementAndGet();
        pending.put(req.seqNum, req);
        transmit(req);
    }

    /** A request that could not be written is tried again after a second, one unanswered after its timeout. */
    private void transmit(IMRequest<?, ?> req) {
        PackageEntity packet = SocketClient.packet(config.getAppId(), loginUid, req.module, req.command, req.seqNum, req.body().toByteArray());
        log("send# " + packet.getBizHeader());
        // A written packet waits its full timeout; a failed write waits at most one second, e.g.
        // timeoutMillis 5000 gives 1000 and 500 gives 500. Either way onTimeout then spends one
        // retry or fails the request.
        long delay = socketClient.send(packet) ? req.timeoutMillis : Math.min(1000, req.timeoutMillis);
        timer.schedule(() -> onTimeout(req), delay, TimeUnit.MILLISECONDS);
    }

    private void onTimeout(IMRequest<?, ?> req) {
        // Identity check: a request already answered, or whose key now holds a different request,
        // is left alone.
        if (pending.get(req.seqNum) != req) {
            return;
        }
        // With retryCount 2 the packet goes out at most three times before the request fails with
        // TIMEOUT_VALUE.
        if (req.retryCount > 0) {
            req.retryCount--;
            transmit(req);
        } else {
            pending.remove(req.seqNum);
            fail(req, Commons$ErrorCode.TIMEOUT_VALUE, "no answer from the IM server");
        }
    }

    private static <Resp> void fail(IMRequest<?, Resp> req, int code, String msg) {
        req.finish(false, req.error(code, msg));
    }

    private static <Resp> void answer(IMRequest<?, Resp> req, PackageEntity packet) {
        Resp resp;
        try {
            // A body that does not parse becomes a MSG_INVALID_VALUE error on the request instead
            // of an exception in the receive path.
            resp = req.response(packet);
        } catch (InvalidProtocolBufferException e) {
            fail(req, Commons$ErrorCode.MSG_INVALID_VALUE, e.getMessage());
            return;
        }
        req.finish(true, resp);
    }

    void onReceive(PackageEntity packet) throws InvalidProtocolBufferException {
        BizHeaderEntity header = packet.getBizHeader();
        log("receive# " + header);
        // Chosen once per packet: the RELATION module goes to the relation listener, every other
        // module to the message listener.
        IMPushListener pushListener = header.getModule() == Commons$ServiceType.RELATION_VALUE ? relationPushListener : msgPushListener;
        switch (header.getCommand()) {
            case Commons$Command.LOGIN_RESPONSE_VALUE:
            case Commons$Command.LOGOUT_RESPONSE_VALUE:
            case Commons$Command.ACK_SEND_RELATION_VALUE:
            case Commons$Command.UNREAD_RELATION_VALUE:
                // An answer whose request already timed out, or that matches no request, is
                // dropped.
                IMRequest<?, ?> req = pending.remove(header.getSeqNum());
                if (req == null) {
                    return;
                }
                // Only a login answer whose status is 0 sets loginUid, and it is stored before
                // answer runs, so packets built from the login callback carry the new id.
                if (req instanceof ReqLogin && User$LoginResponse.parseFrom(packet.getBody()).getStatusValue() == 0) {
                    loginUid = ((ReqLogin) req).userId;
                }
                answer(req, packet);
                break;
            case Commons$Command.RECV_RELATION_VALUE:
            case Commons$Command.RECV_SINGLE_VALUE:
                Message$ContactMsgMeta meta = Message$ContactMsgMeta.parseFrom(packet.getBody());
                int ack = header.getCommand() == Commons$Command.RECV_RELATION_VALUE
                        ? Commons$Command.ACK_RECV_RELATION_VALUE : Commons$Command.ACK_RECV_SINGLE_VALUE;
                // Acknowledged before the listener runs, with the push's module and seqNum and a
                // body carrying only the message id; RECV_RELATION gets ACK_RECV_RELATION,
                // RECV_SINGLE gets ACK_RECV_SINGLE.
                socketClient.send(SocketClient.packet(config.getAppId(), loginUid, header.getModule(), ack, header.getSeqNum(),
                        Message$ContactMsgMeta.newBuilder().setMsgId(meta.getMsgId()).build().toByteArray()));
                if (pushListener != null) {
                    pushListener.onNewMessage(new IMMsg(meta));
                }
                break;
            case Commons$Command.UNREAD_RELATION_SESSION_VALUE:
                // Each notice holds one session, delivered as a list of one.
                Message$UnreadSessionMeta unread = Message$UnreadSessionMeta.getDefaultInstance().getParserForType().parseFrom(packet.getBody());
                if (pushListener != null) {
                    pushListener.onUnreadNotify(Collections.singletonList(new UnreadFriend(unread)));
                }
                break;
            case Commons$Command.EVENTS_VALUE:
                if (pushListener != null) {
                    pushListener.onEvent(new IMEvent(Event$EventInfo.parseFrom(packet.getBody())));
                }
                break;
            case Commons$Command.KICKED_OUT_VALUE:
                // The login is forgotten before the listener hears, so a reconnect after a
                // kick-out does not log in again by itself.
                login = null;
                if (kickOutListener != null) {
                    kickOutListener.onKickOut(Event$KickedOut.parseFrom(packet.getBody()));
                }
                break;
            // Any other command is only logged above.
            default:
                break;
        }
    }
}

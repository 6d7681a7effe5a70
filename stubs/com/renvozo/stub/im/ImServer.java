// Stands in for the IM server and its route server (route-im.example), which can't be had. It runs on
// 127.0.0.1 and speaks the client's protocol (framed packets with protobuf bodies, see
// unnamed.SocketClient): logs users in, stores and acknowledges the messages they send, pushes them to
// the receiver when online and keeps them as unread otherwise, announces unread messages at login and
// answers their pull, and kicks out an older login of the same user. The route server answers
// GET /im_server with {"ips":["127.0.0.1:<port>"]}. Point the app at it with the setting
// hilight.im.route.url = routeUrl().
package com.renvozo.stub.im;

import com.renvozo.library.im.protobuf.Commons$Command;
import com.renvozo.library.im.protobuf.Commons$ServiceType;
import com.renvozo.library.im.protobuf.Event$KickedOut;
import com.renvozo.library.im.protobuf.Message$MsgBody;
import com.renvozo.library.im.protobuf.Message$MsgType;
import com.renvozo.library.im.protobuf.Message$UnreadRelationReq;
import com.renvozo.library.im.protobuf.Message$UnreadRelationResp;
import com.renvozo.library.im.protobuf.Message$UnreadSessionMeta;
import com.renvozo.library.im.protobuf.User$LoginRequest;
import com.renvozo.library.im.protobuf.User$LoginResponse;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Message$ContactMsgMeta;
import unnamed.Message$TextMsgBody;
import unnamed.SocketClient;

public class ImServer {
    private final ServerSocket server;
    private final HttpServer route;
    /** Every message sent, in order, with the id and time the server gave it. */
    private final List<Message$ContactMsgMeta> messages = new ArrayList<>();
    /** Messages not yet delivered, by receiver. */
    private final Map<Long, List<Message$ContactMsgMeta>> unread = new LinkedHashMap<>();
    private final Map<Long, Connection> online = new LinkedHashMap<>();
    private final Set<Long> revoked = new HashSet<>();
    private final Map<Long, Integer> loginAttempts = new LinkedHashMap<>();
    private long lastMsgId;
    private short lastSeqNum;

    private ImServer() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(0, 50, local);
        route = HttpServer.create(new InetSocketAddress(local, 0), 0);
        route.createContext("/im_server", exchange -> {
            byte[] json = ("{\"ips\":[\"127.0.0.1:" + server.getLocalPort() + "\"]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
        });
        route.start();
        Thread accept = new Thread(this::accept, "im-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static ImServer start() throws IOException {
        return new ImServer();
    }

    public String routeUrl() {
        return "http://127.0.0.1:" + route.getAddress().getPort() + "/im_server";
    }

    public synchronized List<Message$ContactMsgMeta> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** How many times the user tried to log in. */
    public synchronized int loginAttempts(long uid) {
        return loginAttempts.getOrDefault(uid, 0);
    }

    /** Sends a text message from another user, as that user's client would. */
    public synchronized Message$ContactMsgMeta send(long fromUid, String fromName, long toUid, String text) {
        Message$MsgBody body = Message$MsgBody.newBuilder()
                .setTextMsgBody(Message$TextMsgBody.newBuilder().setText(text).build()).build();
        return store(Message$ContactMsgMeta.newBuilder().setSenderId(fromUid).setSenderName(fromName)
                .setReceiverId(toUid).setMsgType(Message$MsgType.TEXT_VALUE).setBody(body).build());
    }

    /** Signs the user out by force (reason ADMIN) and drops the connection. */
    public synchronized void kick(long uid) {
        Connection connection = online.remove(uid);
        if (connection != null) {
            connection.kick(Event$KickedOut.Reason.ADMIN_VALUE);
        }
    }

    /** The user's tokens are no longer accepted: logins get TOKEN_EXPIRED. */
    public synchronized void revoke(long uid) {
        revoked.add(uid);
    }

    public void close() throws IOException {
        route.stop(0);
        server.close();
        synchronized (this) {
            for (Connection connection : online.values()) {
                connection.close();
            }
            online.clear();
        }
    }

    private void accept() {
        try {
            while (true) {
                Connection connection = new Connection(server.accept());
                Thread thread = new Thread(connection, "im-server-connection");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
            // the server was closed
        }
    }

    /** Gives the message its id, time and sequence, keeps it, and delivers or queues it. */
    private synchronized Message$ContactMsgMeta store(Message$ContactMsgMeta sent) {
        lastMsgId++;
        Message$ContactMsgMeta meta = sent.toBuilder().setMsgId(lastMsgId).setSequence(lastMsgId)
                .setSendTime(System.currentTimeMillis()).build();
        messages.add(meta);
        Connection receiver = online.get(meta.getReceiverId());
        if (receiver == null || !receiver.push(Commons$Command.RECV_RELATION_VALUE, ++lastSeqNum, meta.toByteArray())) {
            unread.computeIfAbsent(meta.getReceiverId(), k -> new ArrayList<>()).add(meta);
        }
        return meta;
    }

    private synchronized int login(Connection connection, User$LoginRequest request) {
        loginAttempts.merge(request.getUserId(), 1, Integer::sum);
        if (request.getToken().isEmpty()) {
            return User$LoginResponse.Status.TOKEN_INVALID_VALUE;
        }
        if (revoked.contains(request.getUserId())) {
            return User$LoginResponse.Status.TOKEN_EXPIRED_VALUE;
        }
        Connection older = online.put(request.getUserId(), connection);
        if (older != null && older != connection) {
            older.kick(Event$KickedOut.Reason.LOGIN_VALUE);
        }
        connection.uid = request.getUserId();
        return User$LoginResponse.Status.SUCCESS_VALUE;
    }

    /** One unread notice per sender: how many messages wait and the latest of them. */
    private synchronized void announceUnread(Connection connection) {
        Map<Long, Message$UnreadSessionMeta> bySender = new LinkedHashMap<>();
        for (Message$ContactMsgMeta meta : unread.getOrDefault(connection.uid, new ArrayList<>())) {
            Message$UnreadSessionMeta session = bySender.computeIfAbsent(meta.getSenderId(), k -> new Message$UnreadSessionMeta());
            session.unreadCount++;
            session.latestSendTime = meta.getSendTime();
            session.latestMsg = meta;
            session.latestMsgCase = 3;
        }
        for (Message$UnreadSessionMeta session : bySender.values()) {
            connection.push(Commons$Command.UNREAD_RELATION_SESSION_VALUE, ++lastSeqNum, session.toByteArray());
        }
    }

    /** Hands over (and so delivers) up to count unread messages from the contact, oldest first. */
    private synchronized Message$UnreadRelationResp pull(long uid, Message$UnreadRelationReq request) {
        Message$UnreadRelationResp.Builder response = Message$UnreadRelationResp.newBuilder();
        int count = 0;
        Iterator<Message$ContactMsgMeta> waiting = unread.getOrDefault(uid, new ArrayList<>()).iterator();
        while (waiting.hasNext() && count < request.getCount()) {
            Message$ContactMsgMeta meta = waiting.next();
            if (meta.getSenderId() == request.getContactId() && meta.getMsgId() <= request.getMsgId()) {
                response.addMsgs(meta);
                waiting.remove();
                count++;
            }
        }
        return response.build();
    }

    private synchronized void logout(Connection connection) {
        online.remove(connection.uid, connection);
        connection.uid = 0;
    }

    private class Connection implements Runnable {
        private final Socket socket;
        private volatile long uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    handle(SocketClient.read(input));
                }
            } catch (IOException closed) {
                synchronized (ImServer.this) {
                    online.remove(uid, this);
                }
                close();
            }
        }

        private void handle(PackageEntity packet) throws IOException {
            BizHeaderEntity header = packet.getBizHeader();
            switch (header.getCommand()) {
                case Commons$Command.LOGIN_REQUEST_VALUE:
                    User$LoginRequest request = User$LoginRequest.parseFrom(packet.getBody());
                    User$LoginResponse response = new User$LoginResponse();
                    response.userId_ = request.getUserId();
                    response.serverTime_ = System.currentTimeMillis();
                    response.status_ = login(this, request);
                    reply(header, Commons$Command.LOGIN_RESPONSE_VALUE, response.toByteArray());
                    if (response.status_ == User$LoginResponse.Status.SUCCESS_VALUE) {
                        announceUnread(this);
                    }
                    break;
                case Commons$Command.LOGOUT_REQUEST_VALUE:
                    logout(this);
                    reply(header, Commons$Command.LOGOUT_RESPONSE_VALUE, new byte[0]);
                    break;
                case Commons$Command.SEND_RELATION_VALUE:
                    if (uid == 0) {
                        break;
                    }
                    Message$ContactMsgMeta sent = Message$ContactMsgMeta.parseFrom(packet.getBody());
                    Message$ContactMsgMeta stored = store(sent.toBuilder().setSenderId(uid).build());
                    reply(header, Commons$Command.ACK_SEND_RELATION_VALUE, stored.toByteArray());
                    break;
                case Commons$Command.UNREAD_RELATION_REQ_VALUE:
                    if (uid == 0) {
                        break;
                    }
                    Message$UnreadRelationReq pullRequest = Message$UnreadRelationReq.parseFrom(packet.getBody());
                    reply(header, Commons$Command.UNREAD_RELATION_VALUE, pull(uid, pullRequest).toByteArray());
                    break;
                default:
                    break;
            }
        }

        private void reply(BizHeaderEntity request, int command, byte[] body) {
            write(SocketClient.packet(request.appId, uid, request.getModule(), command, request.getSeqNum(), body));
        }

        boolean push(int command, short seqNum, byte[] body) {
            return write(SocketClient.packet(0, uid, Commons$ServiceType.RELATION_VALUE, command, seqNum, body));
        }

        void kick(int reason) {
            Event$KickedOut event = new Event$KickedOut();
            event.reason_ = reason;
            event.userId_ = String.valueOf(uid);
            event.timestamp_ = System.currentTimeMillis();
            write(SocketClient.packet(0, uid, Commons$ServiceType.EVENT_VALUE, Commons$Command.KICKED_OUT_VALUE, (short) 0, event.toByteArray()));
            close();
        }

        private synchronized boolean write(PackageEntity packet) {
            try {
                SocketClient.write(socket.getOutputStream(), packet);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

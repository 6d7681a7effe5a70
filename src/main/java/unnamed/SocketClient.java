/*
 * Keeps one IM socket per client. connect() spawns a worker thread that looks up the server
 * address over HTTP, opens the socket and then blocks reading packets, which it hands to the
 * manager. The worker field marks the current attempt, so an attempt superseded by disconnect()
 * closes its own socket instead of publishing it. Socket, output, worker and state change only
 * under this object's lock, and manager calls are made outside it.
 */
package unnamed;

import android.content.Context;

import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * The IM connection. connect() asks the route server for the IM server's address (kept in the
 * "im.mt" preferences as ip_json), opens the socket and reads packets on its own thread until the
 * socket closes. State: 0 connecting, 1 connected, 2 disconnected.
 */
public class SocketClient {
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 2;
    /** System header (8 bytes) plus business header (20 bytes). */
    private static final int HEADER_LEN = 28;

    private final AppManager manager;
    /**
     * Volatile so getState() can read it without the lock; every write happens under the lock.
     */
    private volatile int state = DISCONNECTED;
    private Socket socket;
    private OutputStream output;
    /**
     * Thread of the attempt now in charge; disconnect() clears it so a stale run can tell it has
     * been superseded.
     */
    private Thread worker;

    SocketClient(AppManager manager) {
        this.manager = manager;
    }

    public int getState() {
        return state;
    }

    /**
     * Opens the connection, then signs in with the last login; an auto login when manual is false.
     * When already connected, a manual call signs in at once.
     */
    public void connect(Context context, boolean manual) {
        synchronized (this) {
            // A call while an attempt is under way is dropped, even a manual one, so no second
            // thread is started.
            if (state == CONNECTING) {
                return;
            }
            if (state == DISCONNECTED) {
                state = CONNECTING;
                worker = new Thread(() -> run(context, manual), "im-socket");
                worker.start();
                return;
            }
        }
        // Reached only when already connected: a manual call signs in again at once, an automatic
        // one does nothing.
        if (manual) {
            manager.sendLogin();
        }
    }

    /** Closes the connection; the socket listener is told at once. */
    public void disconnect() {
        Socket closing;
        synchronized (this) {
            closing = socket;
            if (closing == null && state != CONNECTING) {
                return;
            }
            // Clearing worker makes a run that is still connecting discard its socket; clearing
            // socket makes the reading run skip its own notice, so the listener hears once, here,
            // with a null cause.
            worker = null;
            socket = null;
            output = null;
            state = DISCONNECTED;
        }
        if (closing != null) {
            // Closed outside the lock; closing makes the worker's blocked read throw, which ends
            // its loop.
            close(closing);
        }
        manager.onDisconnected(null);
    }

    /** Writes one packet; false when there is no connection or the write fails. */
    public synchronized boolean send(PackageEntity packet) {
        if (output == null) {
            return false;
        }
        try {
            // Synchronized, so packets from different threads are never interleaved and output
            // cannot be cleared in the middle of a write.
            write(output, packet);
            return true;
        } catch (IOException e) {
            manager.log("send failed: " + e);
            return false;
        }
    }

    private void run(Context context, boolean manual) {
        Socket opened = new Socket();
        try {
            // The route reply holds "host:port"; for example "host:9000" splits into host "host"
            // and port 9000.
            String[] address = route(context).split(":");
            opened.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 10000);
            synchronized (this) {
                // disconnect() ran during the connect, so this attempt is stale: it closes the
                // socket and reports nothing.
                if (worker != Thread.currentThread()) {
                    close(opened);
                    return;
                }
                socket = opened;
                output = opened.getOutputStream();
                state = CONNECTED;
            }
        } catch (Exception e) {
            close(opened);
            synchronized (this) {
                // A stale attempt's failure is not reported; the current attempt resets to
                // disconnected and reports the cause.
                if (worker != Thread.currentThread()) {
                    return;
                }
                state = DISCONNECTED;
            }
            manager.onDisconnected(e);
            return;
        }
        manager.onConnected(manual);
        Exception cause = null;
        try {
            DataInputStream input = new DataInputStream(new BufferedInputStream(opened.getInputStream()));
            // Only an exception leaves this loop, such as EOFException when the peer closes or an
            // IOException after a local close.
            while (true) {
                manager.onReceive(read(input));
            }
        } catch (Exception e) {
            cause = e;
        }
        boolean current;
        synchronized (this) {
            // Still current only if disconnect() has not taken the socket; otherwise disconnect()
            // has already reported.
            current = socket == opened;
            if (current) {
                socket = null;
                output = null;
                state = DISCONNECTED;
            }
        }
        close(opened);
        if (current) {
            manager.onDisconnected(cause);
        }
    }

    /** Asks the route server for the IM server: {"ips":["host:port", ...]}; the first is used. */
    private String route(Context context) throws Exception {
        IMConfig config = manager.getConfig();
        URL url = new URL(config.getRouteUrl() + "?app_id=" + config.getAppId() + "&env=" + config.getEnvironment());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String json = bytes.toString("UTF-8");
            // The raw reply is stored before parsing, so a reply without usable ips is still
            // saved.
            SharedPrefsHelper.putString2(context, "im.mt", "ip_json", json);
            // A reply lacking ips, or with an empty array, throws, and run() turns that into a
            // disconnect.
            return new JSONObject(json).getJSONArray("ips").getString(0);
        } finally {
            connection.disconnect();
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Writes a packet: system header, business header, body. */
    public static void write(OutputStream out, PackageEntity packet) throws IOException {
        byte[] body = packet.getBody() == null ? new byte[0] : packet.getBody();
        SystemEntity system = new SystemEntity();
        system.setHeaderLen((short) HEADER_LEN);
        // The package length counts the headers too: a 100-byte body gives 128.
        system.setPackageLen(HEADER_LEN + body.length);
        // Assembled in one buffer so the packet goes out in a single write and flush.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(HEADER_LEN + body.length);
        bytes.write(system.toBuffer().array());
        bytes.write(packet.getBizHeader().toBuffer().array());
        bytes.write(body);
        out.write(bytes.toByteArray());
        out.flush();
    }

    /** Reads one packet; a trace header, when the header length says there is one, is skipped. */
    public static PackageEntity read(DataInputStream in) throws IOException {
        byte[] head = new byte[8];
        in.readFully(head);
        SystemEntity system = new SystemEntity();
        system.fromBuffer(new PacketBuffer(head));
        // A header length above 28 marks extra bytes after the system header: 40 skips 12, and 28
        // skips none.
        in.skipBytes(system.getHeaderLen() - HEADER_LEN);
        byte[] biz = new byte[20];
        in.readFully(biz);
        BizHeaderEntity header = new BizHeaderEntity();
        header.fromBuffer(new PacketBuffer(biz));
        // The body is whatever remains: package length 140 with header length 40 gives a 100-byte
        // body.
        byte[] body = new byte[system.getPackageLen() - system.getHeaderLen()];
        in.readFully(body);
        PackageEntity packet = new PackageEntity();
        packet.setSystemHeader(system);
        packet.setBizHeader(header);
        packet.setBody(body);
        return packet;
    }

    /** A packet with the given header fields and body. */
    public static PackageEntity packet(int appId, long uid, int module, int command, short seqNum, byte[] body) {
        BizHeaderEntity header = new BizHeaderEntity();
        header.setVersion((short) 1);
        header.setAppId(appId);
        header.setUid(uid);
        // module and command are narrowed to short, so values above 32767 wrap to negative
        // numbers; no system header is set here because write() builds one.
        header.setModule((short) module);
        header.setCommand((short) command);
        header.setSeqNum(seqNum);
        PackageEntity packet = new PackageEntity();
        packet.setBizHeader(header);
        packet.setBody(body);
        return packet;
    }
}

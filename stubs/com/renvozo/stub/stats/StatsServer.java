// Stands in for the analytics servers, which can't be had: the gid server (gid.stats.example),
// the event collection server (collect.stats.example), the A/B server (ab.stats.example), the apm
// server (stat.analytics.example) and the log collection server (LogConfig.uploadUrl). It runs on
// 127.0.0.1, reads each request the way the app builds it (the gid and event envelopes carry an AES
// key encrypted with the RSA key the SDK is given, whose private half is below; the A/B request is
// encrypted with the A/B key), stores what it carries and answers as the app expects: a gid,
// "T" for stored events, the A/B codes set in abCodes, {"code":0} for an apm report and the address
// of a stored log file. The app's own keys are not in this source: configure() writes the SDK's
// test-mode configuration (AnalyticsConfig.xml, which TeemoBase reads) with this server's
// addresses and keys. The apm and log servers' address is the setting hilight.stats.url = url().
package com.renvozo.stub.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

public class StatsServer {
    private static final String APP_KEY = "28dae720978a4634";
    private static final String APP_PASSWORD = "7f64ed1b9233007a";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD06Y6oUPhg8ZluMEqsl9S9hiOTBMxTynDm5oUdzELljRNWmLf/LJgDN+Kea9XXa1bo1fpfTLONCvIMofVZNyP7j0fSliHa5bDZJq+j4TDI7MziiKfXpm+hxXTDSKZKMLSZxpg3Ys4D16xa3XUhttYAMlDRZe8/Xb9aZE6KxtokCwIDAQAB";
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgSITeNBZBUjnkaP+FQirF3sEgtV1O4ZK2WFnPFRoCyrhY4QAcAPN6uLb/8arQX79b7i9shqEjlA+h8Zh52O5yop0Kt3C/uBK6XMDoaaxPzca7XiIYyipXDJp8szc8GEyHJQkagnsNiRyVbobcNTgYiadGV65bWtUPMe6n8jq1dpRtcZ0yVGIaRCLUHNjMMZ/HDciajUagAQa4lGf2oa9Rg6ErWC8OEJi4NWOS8Ptl+Y9UaoX/jpKcOh/VAmvY7IWEC3PnQNxELkBZPw00SZPVKC1MbdyIbLQJhlyk/qxuKRKhSj+fi+BvyboXkFQ4dJn+Hi26NoMeuUvt6DhhmOo5ijKceOW+gXOmbQrq/XgNLYZH5LJVHXwvFHoPqe1uGD+lQHAxadtonaJu0kqavnUdHpBUkFWUudiCVGPDpvK+vs9aaH8FOGE9Uh/j22y+ABxytBCZW7YcAQpPCmZtZzQyOEMeOC3Sm8gDKujkH0u3eo8Y1rygXO7xnTMD4UXkpLqPPpCg6J8s8Gb6/tYGY9C844TlLhKjRMfM22tUTAEaIzNaj1MllmCf5WsIle8dY+pnE1cvGMxcsLEyBz47RR/BfFkocZUzHNGb+SR2in8AUKKDOJQXAPPvQHiB7B6AJDD39hWl5/q2D13D5QmdOpsGhTM60RsN19YH3Z4+L81VP8B7gyxWpO3Xn3ADCqhcBFUSrdtN8lq44TNcMO+q2OQ0w/7oKbkZINu2KxuJe4ObFuL+7JA1jxtvDWkn9MVp50lh/RSIPfpIS02Z2ZErGTgz+ngbn6Aha600jfHS==";
    private static final String AB_KEY = "9baa032d9dfa3e793e04686f75c675a4";

    public final List<JSONObject> gidRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> abRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> apmReports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    /** What the A/B server answers: {"ab_codes":[{"ab_code":..,"hit_count":..}],"session":seconds}. */
    public volatile JSONObject abCodes = new JSONObject();
    private int gidCount;
    private HttpServer server;

    public StatsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Writes the SDK's test-mode configuration into the external storage directory, so that the
     * SDK started after it uses this server.
     */
    public StatsServer configure(File externalStorageDir) throws IOException {
        String[][] values = {
                {"teemo_mode", "internal_test"}, {"teemo_app_key", APP_KEY}, {"teemo_app_password", APP_PASSWORD},
                {"teemo_rsa_key", PUBLIC_KEY}, {"teemo_et_version", "1"}, {"teemo_ab_aes_key", AB_KEY},
                {"teemo_ab_aes_version", "1"}, {"teemo_url_gid_refresh", url() + "/refresh_gid"},
                {"teemo_url_upload", url() + "/plain"}, {"teemo_url_ab", url() + "/ab_allot"},
                {"teemo_url_cloud_control", url() + "/control?app_key=%s&amp;app_version=%s&amp;sdk_version=%s"},
                {"teemo_url_emergency_cloud_control", url() + "/urgent_control?app_key=%s"}};
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n");
        for (String[] value : values) {
            xml.append("    <value name=\"").append(value[0]).append("\">").append(value[1]).append("</value>\n");
        }
        externalStorageDir.mkdirs();
        Files.write(new File(externalStorageDir, "AnalyticsConfig.xml").toPath(), xml.append("</config>\n").toString().getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Text of the stored log files whose name contains part, unzipped. */
    public String logText(String part) throws IOException {
        StringBuilder text = new StringBuilder();
        synchronized (files) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                if (!file.getKey().contains(part)) continue;
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.getValue()));
                while (zip.getNextEntry() != null) text.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        try {
            if (path.endsWith("/refresh_gid")) {
                answer = gid(request);
            } else if (path.endsWith("/plain")) {
                answer = events(request);
            } else if (path.endsWith("/ab_allot")) {
                answer = ab(request);
            } else if (path.endsWith("/apm/stat")) {
                apmReports.add(new JSONObject(new String(part(exchange, request, "Apm"), StandardCharsets.UTF_8)));
                answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/log")) {
                String name = query(exchange, "name");
                files.put(name, request);
                answer = new JSONObject().put("url", url() + "/files/" + name).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // Envelope: version(1) total(4) headerLength(2), header: etVersion(2) appKey(8) time(8)
    // md5(8 + body)(16) RSA(aesKey), then AES(aesKey, data).
    private static byte[][] open(byte[] request) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(request);
        buffer.get();
        buffer.getInt();
        int headerLength = buffer.getShort();
        // The 34 fixed header bytes are etVersion(2), appKey(8), time(8) and md5(16); the rest of
        // headerLength is the RSA-encrypted AES key, and the body starts right after it at 7 +
        // headerLength.
        byte[] encryptedKey = new byte[headerLength - 34];
        buffer.position(7 + 34);
        buffer.get(encryptedKey);
        byte[] body = new byte[buffer.remaining()];
        buffer.get(body);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey());
        byte[] aesKey = rsa.doFinal(encryptedKey);
        return new byte[][]{aesKey, aes(Cipher.DECRYPT_MODE, aesKey, body)};
    }

    private byte[] gid(byte[] request) throws Exception {
        byte[][] opened = open(request);
        JSONObject info = new JSONObject(new String(opened[1], StandardCharsets.UTF_8));
        gidRequests.add(info);
        String gid = info.optString("gid", "");
        // A request that already carries a gid gets it back; otherwise gids are issued as gid-1,
        // gid-2 and so on for the life of this server.
        if (gid.isEmpty()) {
            synchronized (this) {
                gid = "gid-" + (++gidCount);
            }
        }
        byte[] body = aes(Cipher.ENCRYPT_MODE, opened[0], new JSONObject().put("gid", gid).toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initSign(privateKey());
        signature.update(body);
        byte[] sign = signature.sign();
        // total(4) headerLength(2) status(2) sign body; the header length counts status and sign.
        return ByteBuffer.allocate(8 + sign.length + body.length).putInt(8 + sign.length + body.length)
                .putShort((short) (2 + sign.length)).putShort((short) 1).put(sign).put(body).array();
    }

    // Data: count(1), then per event length(2) and fields: eventId, type, source, time, params.
    private byte[] events(byte[] request) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(open(request)[1]);
        int count = data.get();
        for (int i = 0; i < count; i++) {
            // The mask reads the length as unsigned, up to 65535 bytes; each event is parsed from
            // its own view limited to that length, so a short field fails instead of running into
            // the next event.
            int length = data.getShort() & 0xFFFF;
            ByteBuffer event = ByteBuffer.wrap(data.array(), data.position(), length);
            data.position(data.position() + length);
            JSONObject stored = new JSONObject().put("eventId", string(event)).put("type", zigzag(varLong(event)))
                    .put("source", zigzag(varLong(event))).put("time", zigzag(varLong(event)));
            JSONObject params = new JSONObject();
            // Params follow only when the flag byte is 1, as a varint count of key and value
            // string pairs.
            if (event.get() == 1) {
                for (long n = varLong(event); n > 0; n--) params.put(string(event), string(event));
            }
            events.add(stored.put("params", params));
        }
        return "T".getBytes(StandardCharsets.UTF_8);
    }

    // Request: mark(1) length(4) appKey(8) keyVersion(1) AES(abKey, json); answer: length(4)
    // status(2) AES(abKey, codes).
    private byte[] ab(byte[] request) throws Exception {
        byte[] key = hex(AB_KEY);
        // 14 skips mark(1), length(4), appKey(8) and keyVersion(1); the key version is not read,
        // so every request is decrypted with AB_KEY.
        byte[] json = aes(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOfRange(request, 14, request.length));
        abRequests.add(new JSONObject(new String(json, StandardCharsets.UTF_8)));
        byte[] body = aes(Cipher.ENCRYPT_MODE, key, abCodes.toString().getBytes(StandardCharsets.UTF_8));
        return ByteBuffer.allocate(6 + body.length).putInt(6 + body.length).putShort((short) 1).put(body).array();
    }

    private static byte[] part(HttpExchange exchange, byte[] body, String name) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"" + name + "\"")) {
                // The content runs from after the blank line to just before the CRLF ahead of the
                // next boundary; ISO-8859-1 maps each byte to one char, so binary content survives
                // the round trip.
                return part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv[1], "UTF-8");
        }
        return "";
    }

    private static long varLong(ByteBuffer in) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            // Seven bits per byte, low group first, with the high bit marking continuation: bytes
            // 0xAC 0x02 give 44 + (2 << 7) = 300.
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private static long zigzag(long value) {
        // Maps the unsigned encoding back to signed: 0 to 0, 1 to -1, 2 to 1, 3 to -2.
        return (value >>> 1) ^ -(value & 1);
    }

    private static String string(ByteBuffer in) {
        byte[] bytes = new byte[(int) varLong(in)];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}

// Stands in for the upload strategy server (hands out upload tokens) and the cloud storage server
// (takes form uploads): both on 127.0.0.1. Tokens name a key and the file type; an upload with a
// token that this server issued is stored under its key, kept on disk and served at /files/<key>.
// Tokens name the transport in `platform` ("qiniu" or "mtyun"); files over `thresholdSize` come in
// blocks (mkblk, bput, mkfile, with the token in the Authorization header) and are joined here.
package com.renvozo.stub.upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadServer {
    public final HttpServer server;
    public final String url;
    public final File dir;
    /** token -> {key, type, platform} of each token handed out. */
    public final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** key -> what was stored for it, as answered to the uploader. */
    public final Map<String, JSONObject> stored = new ConcurrentHashMap<>();
    /** ctx -> the bytes of a block received so far. */
    public final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    /** What the token answers tell the client: its transport, form size limit and block size. */
    public volatile String platform = "qiniu";
    public volatile int thresholdSize = 64 << 20;
    public volatile int blockSize = 4 << 20;

    public UploadServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/upload/policy", this::policy);
        server.createContext("/files/", this::file);
        server.createContext("/mkblk/", this::block);
        server.createContext("/bput/", this::block);
        server.createContext("/mkfile/", this::makeFile);
        server.createContext("/", this::upload);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public File storedFile(String key) {
        return new File(dir, key.replace('/', '_'));
    }

    void policy(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        try {
            JSONArray answer = new JSONArray();
            for (int i = 0; i < Integer.parseInt(query.get("count")); i++) {
                String suffix = query.get("suffix");
                String key = query.get("app") + "/" + query.get("type") + "/" + UUID.randomUUID()
                        + (suffix.isEmpty() ? "" : "." + suffix);
                JSONObject policy = new JSONObject().put("scope", "hilight:" + key)
                        .put("deadline", System.currentTimeMillis() / 1000 + 3600);
                // The token is only looked up in tokens and its deadline is never checked, unlike
                // a Qiniu upload token, which carries an HMAC-SHA1 signature made with the secret
                // key and is refused after its deadline.
                String token = "stub:" + hex("SHA-1", policy.toString().getBytes(StandardCharsets.UTF_8)) + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
                tokens.put(token, new String[]{key, query.get("type"), platform});
                String host = url.substring(0, url.length() - 1);
                JSONObject transport = new JSONObject().put("key", key).put("token", token).put("ttl", 3600)
                        .put("url", host).put("backup_url", host).put("threshold_size", thresholdSize)
                        .put("block_size", blockSize).put("connect_timeout", 10).put("socket_timeout", 30);
                answer.put(new JSONObject().put("order", new JSONArray().put(platform)).put(platform, transport));
            }
            reply(exchange, 200, answer.toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{\"err_msg\":\"" + e.getMessage() + "\"}");
        }
    }

    void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        // Latin-1 keeps every byte as one char, so the file part comes back byte for byte.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileMime = null;
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            int name = headers.indexOf("name=\"");
            String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
            fields.put(field, content);
            if (headers.contains("filename=")) {
                int ct = headers.toLowerCase().indexOf("content-type:");
                fileMime = ct < 0 ? "application/octet-stream" : headers.substring(ct + 13).split("\r\n")[0].trim();
            }
        }
        String[] issued = tokens.get(fields.get("token"));
        if (issued == null || !issued[0].equals(fields.get("key")) || !fields.containsKey("file")) {
            reply(exchange, 401, "{\"error\":\"bad token or key\"}");
            return;
        }
        store(exchange, issued, fields.get("file").getBytes(StandardCharsets.ISO_8859_1), fileMime);
    }

    /** mkblk/<size> starts a block with its first chunk, bput/<ctx>/<offset> adds the next. */
    void block(HttpExchange exchange) throws IOException {
        if (issued(exchange) == null) {
            reply(exchange, 401, "{\"error\":\"bad token\"}");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] chunk = readAll(exchange.getRequestBody());
        // One ctx is kept for the whole block, and the size in the mkblk path is ignored; Qiniu
        // takes that size as the size of the whole block and answers a new ctx after every bput.
        String ctx = path[1].equals("mkblk") ? UUID.randomUUID().toString() : path[2];
        ByteArrayOutputStream block = path[1].equals("mkblk") ? new ByteArrayOutputStream() : blocks.get(ctx);
        if (block == null || (path[1].equals("bput") && Long.parseLong(path[3]) != block.size())) {
            reply(exchange, 400, "{\"error\":\"bad context or offset\"}");
            return;
        }
        block.write(chunk);
        blocks.put(ctx, block);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        try {
            // The answer holds only ctx, crc32 and offset, while Qiniu's also carries checksum,
            // host and expired_at.
            reply(exchange, 200, new JSONObject().put("ctx", ctx).put("crc32", crc.getValue())
                    .put("offset", block.size()).toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /** mkfile/<size>/key/<base64 key> joins the blocks named in the body, in order. */
    void makeFile(HttpExchange exchange) throws IOException {
        String[] issued = issued(exchange);
        String[] path = exchange.getRequestURI().getPath().split("/");
        // The key segment must sit at this place, and any later segments, such as Qiniu's
        // mimeType, are ignored, so a file joined from blocks is always stored as
        // application/octet-stream.
        if (issued == null || !issued[0].equals(new String(Base64.getUrlDecoder().decode(path[4]), StandardCharsets.UTF_8))) {
            reply(exchange, 401, "{\"error\":\"bad token or key\"}");
            return;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (String ctx : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split(",")) {
            ByteArrayOutputStream block = blocks.remove(ctx);
            if (block == null) {
                reply(exchange, 400, "{\"error\":\"unknown context\"}");
                return;
            }
            block.writeTo(file);
        }
        if (file.size() != Long.parseLong(path[2])) {
            reply(exchange, 400, "{\"error\":\"size mismatch\"}");
            return;
        }
        store(exchange, issued, file.toByteArray(), "application/octet-stream");
    }

    String[] issued(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null ? null : tokens.get(authorization.replaceFirst("^UpToken ", ""));
    }

    void store(HttpExchange exchange, String[] issued, byte[] data, String fileMime) throws IOException {
        Files.write(storedFile(issued[0]).toPath(), data);
        try {
            long sigTime = System.currentTimeMillis();
            String fileUrl = url + "files/" + issued[0];
            // The etag here is a hex SHA-1 of the whole data, not Qiniu's etag, which is URL-safe
            // Base64 of a prefix byte and SHA-1 taken over 4 MB blocks.
            JSONObject answer = new JSONObject().put("data", fileUrl).put("etag", hex("SHA-1", data))
                    .put("fsize", data.length).put("mimeType", fileMime)
                    .put("sig", hex("MD5", (fileUrl + sigTime).getBytes(StandardCharsets.UTF_8)))
                    .put("sigTime", sigTime).put("storage", issued[2]).put("type", issued[1]);
            stored.put(issued[0], answer);
            reply(exchange, 200, answer.toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    void file(HttpExchange exchange) throws IOException {
        File file = storedFile(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.exists()) {
            reply(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder text = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) text.append(String.format("%02x", b));
            return text.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

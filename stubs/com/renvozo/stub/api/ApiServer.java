// Stands in for the app's HTTP API server (base URL from the setting hilight.api.url), which cannot
// be had. It serves on 127.0.0.1: a POST stores its form fields under the path and answers them; a
// GET answers the fields stored under the path together with its query; a file put under a path
// is served as it is. A request without the signature parameters is refused with 403. Every
// request is recorded.
package com.renvozo.stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

    /** One recorded request. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;

        Request(String method, String path, Map<String, String> params, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }
    }

    private static ApiServer shared;

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> stored = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Paths whose files are streamed in chunks, without a length, as servers that compress them do. */
    public final Set<String> chunked = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server of this process, started on first use; the setting hilight.api.url points at it. */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) shared = new ApiServer();
        System.setProperty("hilight.api.url", shared.url());
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        requests.add(new Request(method, path, params, exchange.getRequestHeaders()));
        byte[] file = files.get(path);
        if ("GET".equals(method) && file != null) {
            reply(exchange, 200, "application/octet-stream", file, chunked.contains(path) ? 0 : file.length);
            return;
        }
        try {
            JSONObject meta = new JSONObject().put("request_uri", path);
            if (!params.containsKey("sig") || !params.containsKey("sigTime") || !params.containsKey("sigVersion")) {
                meta.put("code", 403).put("error", "invalid sig");
                reply(exchange, 403, "application/json", new JSONObject().put("meta", meta).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject response;
            if ("POST".equals(method)) {
                response = new JSONObject(params);
                stored.put(path, response);
            } else {
                JSONObject saved = stored.get(path);
                response = saved == null ? new JSONObject() : new JSONObject(saved.toString());
                for (Map.Entry<String, String> e : params.entrySet()) response.put(e.getKey(), e.getValue());
            }
            meta.put("code", 0).put("msg", "ok");
            byte[] body = new JSONObject().put("meta", meta).put("response", response).toString().getBytes(StandardCharsets.UTF_8);
            reply(exchange, 200, "application/json", body);
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(key, value);
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        reply(exchange, code, type, body, body.length);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body, long length) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

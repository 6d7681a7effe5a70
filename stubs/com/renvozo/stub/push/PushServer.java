/*
 * Runs the push HTTP API on the JDK server and the MQTT broker in-process, tied together by
 * clients: registration puts each issued token there, the broker's authenticator reads it to admit
 * a connection, and send() reads it to find the topic.
 */
package com.renvozo.stub.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the push servers, on 127.0.0.1: the push kit's HTTP API (channel strategy,
 * token upload and combine, alias bind and unbind, message acks and clicks, stats), the MTPush
 * registration API (broker address list, client id and token) and the MTPush MQTT broker (moquette,
 * in-process), which admits only clients with a token it issued. send() pushes a payload to a
 * registered client on its topic /push/&lt;clientId&gt;, as the push service does.
 * <p>
 * start() sets the setting hilight.push.url to its HTTP address; the broker listens on the port of
 * the setting hilight.push.mqtt.port, or a free one.
 */
public class PushServer {
    public HttpServer http;
    public Server broker;
    /** client id by MTPush token */
    public final Map<String, String> clients = new ConcurrentHashMap<>();
    /** last uploaded device token by channel id */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** client ids subscribed to their topic */
    public final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    /** every request: path, then its form fields */
    public final List<Map<String, String>> requests = new ArrayList<>();

    public PushServer start() throws IOException {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", System.getProperty("hilight.push.mqtt.port", "0"));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        InterceptHandler subscriptions = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "push-server";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribed.add(message.getClientID());
            }
        };
        // The password must carry token= with a token from clients, and the connecting client id
        // must equal the one registered for that token, so a client with its own id but another's
        // token is refused.
        broker.startServer(new MemoryConfig(props), Collections.singletonList(subscriptions), null,
                (clientId, username, password) -> password != null && clients.containsKey(tokenOf(new String(password, StandardCharsets.UTF_8)))
                        && clientId.equals(clients.get(tokenOf(new String(password, StandardCharsets.UTF_8)))), null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("hilight.push.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return this;
    }

    public void stop() {
        http.stop(0);
        broker.stopServer();
    }

    /** the token part of an MQTT password "appkey=...&token=..." */
    public static String tokenOf(String password) {
        int at = password.indexOf("token=");
        return at < 0 ? "" : URLDecoder.decode(password.substring(at + 6), StandardCharsets.UTF_8);
    }

    /**
     * Publishes payload (the push JSON) to the client holding token, at QoS 1, wrapped as the
     * broker message {"mid", "payload": base64}.
     */
    public void send(String token, String payload) {
        // An unknown token gives clientId null, so the message goes to /push/null and reaches no
        // registered client.
        String clientId = clients.get(token);
        String message = "{\"mid\":\"" + UUID.randomUUID() + "\",\"payload\":\""
                + Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "\"}";
        broker.internalPublish(MqttMessageBuilders.publish().topicName("/push/" + clientId)
                .qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(message.getBytes(StandardCharsets.UTF_8))).build(), "push-server");
    }

    public synchronized List<Map<String, String>> requests(String pathEnd) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (request.get("path").endsWith(pathEnd)) found.add(request);
        }
        return found;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        form.put("path", path);
        synchronized (this) {
            requests.add(form);
        }
        String body;
        if (path.endsWith("/push/strategy/channel.json")) {
            // MTPush when the client has it, else the first channel it has
            String channels = form.getOrDefault("client_channels", "[]");
            // With client_channels "[2,5]" this picks 5; with "[2,3]" it picks 2; with none given
            // the split yields one empty string, so the answer's channel list is empty.
            String chosen = channels.contains("5") ? "5" : channels.replaceAll("[\\[\\]]", "").split(",")[0];
            body = "{\"code\":1,\"channels\":[" + chosen + "],\"combine\":false}";
        } else if (path.endsWith("/push/1/registration/tokens")) {
            String clientId = form.containsKey("clientid") ? form.get("clientid") : UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString().replace("-", "");
            clients.put(token, clientId);
            exchange.getResponseHeaders().add("X-Client-Id", clientId);
            body = "{\"token\":\"" + token + "\"}";
        } else if (path.endsWith("/push")) {
            body = "{\"data\":{\"push\":[\"127.0.0.1:" + broker.getPort() + "\"]}}";
        } else if (path.endsWith("token/upload.json") || path.endsWith("token/combine.json")) {
            deviceTokens.put(form.get("channel"), form.get("device_token"));
            if (form.containsKey("manu_channel")) deviceTokens.put(form.get("manu_channel"), form.get("manu_token"));
            body = "{\"code\":1}";
        } else {
            body = "{\"code\":1}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}

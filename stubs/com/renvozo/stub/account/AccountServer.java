// Stands in for the account (sign-in) server, which cannot be had (base URL from the setting
// hilight.account.url). A plain sign-in service on 127.0.0.1: it sends no SMS or mail, keeping the
// verify code it hands out for each phone or email (codeFor), signs users up and in by SMS code,
// password, email, carrier one-key code or third-party token (refusing a frozen account), hands
// out and refreshes tokens, binds phones and lists the web hosts that get the token cookie. Every
// request is recorded.
package com.renvozo.stub.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class AccountServer {

    /** One recorded request. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String accessToken;

        Request(String path, Map<String, String> params, String accessToken) {
            this.path = path;
            this.params = params;
            this.accessToken = accessToken;
        }
    }

    /** A signed-up user. */
    public static class User {
        public final long uid;
        public String phoneCc = "86";
        public String phone = "";
        public String email = "";
        public String password = "";
        /** The carrier or platform code this user signs in with, as platform:code. */
        public String external = "";
        public String screenName;
        /** A frozen account: every sign-in to it is refused (40719). */
        public boolean frozen;

        User(long uid) {
            this.uid = uid;
            this.screenName = "user" + uid;
        }
    }

    private static AccountServer shared;

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server of this process, started on first use; the setting hilight.account.url points at it. */
    public static synchronized AccountServer shared() throws IOException {
        if (shared == null) shared = new AccountServer();
        System.setProperty("hilight.account.url", shared.url());
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The verify code last sent to this phone or email, as a user would read it. */
    public String codeFor(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    public User signUp(String phone, String password) {
        User user = new User(nextUid.getAndIncrement());
        user.phone = phone;
        user.password = password;
        users.put(user.uid, user);
        return user;
    }

    /** Signs this user in as a page of the account site does, giving the session it hands to the app. */
    public String signIn(User user) {
        try {
            return session(user).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Long uidOfToken(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String token = exchange.getRequestHeaders().getFirst("Access-Token");
        requests.add(new Request(path, params, token));
        try {
            if (path.equals("/captcha/show")) {
                reply(exchange, 200, "image/png", PNG);
                return;
            }
            JSONObject body = answer(path, params, token);
            if (body == null) {
                reply(exchange, 404, "application/json", error(404, "no such API: " + path).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> params, String token) throws JSONException {
        switch (path) {
            case "/common/login_verify_code.json":
            case "/common/text_verify_code.json":
            case "/common/voice_verify_code.json":
                return sendCode(params.get("phone"));
            case "/common/send_email_verify_code.json":
                return sendCode(params.get("email"));
            case "/common/is_phone_registered.json": {
                if (!checkCode(params.get("phone"), params.get("verify_code"))) {
                    return error(20162, "验证码错误");
                }
                User user = byPhone(params.get("phone"));
                JSONObject response = new JSONObject().put("is_registered", user == null ? 0 : 1);
                if (user != null) {
                    response.put("user", new JSONObject().put("screen_name", user.screenName).put("avatar", ""));
                }
                return ok(response);
            }
            case "/oauth/access_token.json":
                return login(params);
            case "/oauth/refresh_token.json": {
                Long uid = refreshTokens.remove(String.valueOf(params.get("refresh_token")));
                return uid == null ? error(10112, "refresh_token 无效") : ok(tokens(users.get(uid)));
            }
            case "/oauth/grant_by_client.json": {
                // A session of the account's web pages is exchanged for one of this app.
                Long uid = uidOfToken(token);
                return uid == null ? error(10109, "未登录") : ok(tokens(users.get(uid)));
            }
            case "/account/create.json":
            case "/account/create_and_assoc_phone.json": {
                if (!checkCode(params.get("phone"), params.get("verify_code"))) {
                    return error(20162, "验证码错误");
                }
                User user = signUp(params.get("phone"), String.valueOf(params.get("password")));
                return ok(session(user));
            }
            case "/account/bind_phone.json":
            case "/account/assoc_phone.json": {
                User user = token == null ? null : users.get(accessTokens.getOrDefault(token, -1L));
                if (user == null) {
                    return error(10109, "未登录");
                }
                if (!"1".equals(params.get("is_operators")) && !checkCode(params.get("phone"), params.get("verify_code"))) {
                    return error(20162, "验证码错误");
                }
                if (params.get("phone") != null) {
                    User other = byPhone(params.get("phone"));
                    if (other != null && other != user) {
                        return error(40801, "该手机号已绑定其他帐号");
                    }
                    user.phone = params.get("phone");
                    user.phoneCc = params.getOrDefault("phone_cc", user.phoneCc);
                }
                return ok(session(user));
            }
            case "/users/logout.json":
                if (token != null) {
                    accessTokens.remove(token);
                }
                return ok(new JSONObject());
            case "/api/web_view_auth/auth_list.json": {
                JSONObject cookie = new JSONObject().put("host", "127.0.0.1").put("domain", "127.0.0.1").put("scheme", "http");
                JSONArray data = new JSONArray().put(new JSONObject().put("cookies", new JSONArray().put(cookie)));
                return ok(new JSONObject().put("data", data));
            }
            case "/api/oauth/access_token.json":
            case "/yy/open_access_token.json": {
                Long uid = uidOfToken(token);
                if (uid == null) {
                    return error(10109, "未登录");
                }
                String webToken = newToken();
                accessTokens.put(webToken, uid);
                return ok(new JSONObject().put("access_token", webToken).put("open_access_token", webToken));
            }
            case "/sso/check_access_token.json":
                return ok(new JSONObject().put("access_token_list", new JSONArray()));
            case "/sso/access_token.json":
                return error(10112, "没有可用的免密登录");
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> params) throws JSONException {
        String grantType = String.valueOf(params.get("grant_type"));
        User user;
        switch (grantType) {
            case "phone_login_by_login_verify_code":
                if (!checkCode(params.get("phone"), params.get("verify_code"))) {
                    return error(20162, "验证码错误");
                }
                user = byPhone(params.get("phone"));
                if (user == null) {
                    user = signUp(params.get("phone"), "");
                }
                break;
            case "phone":
                user = byPhone(params.get("phone"));
                if (user == null || !user.password.equals(params.get("password"))) {
                    return error(20161, "手机号或密码错误");
                }
                break;
            case "email":
                user = null;
                for (User candidate : users.values()) {
                    if (candidate.email.equals(params.get("email"))) {
                        user = candidate;
                    }
                }
                if (user == null || !user.password.equals(params.get("password"))) {
                    return error(20161, "邮箱或密码错误");
                }
                break;
            case "phone_login_by_operators":
            case "external_account": {
                // The carrier's or platform's code stands for one person: the same code signs the
                // same user in again.
                String key = params.get("platform") + ":" + firstOf(params, "access_code", "external_token", "token");
                if (key.endsWith(":")) {
                    return error(10108, "缺少登录凭证");
                }
                user = null;
                for (User candidate : users.values()) {
                    if (key.equals(candidate.external)) {
                        user = candidate;
                    }
                }
                if (user == null) {
                    user = signUp("", "");
                    user.external = key;
                }
                break;
            }
            default:
                return error(10107, "不支持的登录方式: " + grantType);
        }
        return user.frozen ? error(40719, "该帐号已被冻结") : ok(session(user));
    }

    private JSONObject sendCode(String target) throws JSONException {
        if (target == null || target.isEmpty()) {
            return error(10106, "手机号不能为空");
        }
        codes.put(target, String.format("%06d", random.nextInt(1000000)));
        return ok(new JSONObject());
    }

    private boolean checkCode(String target, String code) {
        return target != null && code != null && code.equals(codes.get(target));
    }

    private User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject tokens(User user) throws JSONException {
        String accessToken = newToken();
        String refreshToken = newToken();
        accessTokens.put(accessToken, user.uid);
        refreshTokens.put(refreshToken, user.uid);
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject()
                .put("access_token", accessToken)
                .put("expires_at", now + 30L * 86400)
                .put("refresh_token", refreshToken)
                .put("refresh_expires_at", now + 60L * 86400)
                .put("refresh_time", 0);
    }

    private JSONObject session(User user) throws JSONException {
        JSONObject response = tokens(user);
        response.put("uid", user.uid);
        response.put("webview_token", response.getString("access_token"));
        response.put("user", new JSONObject()
                .put("id", user.uid)
                .put("screen_name", user.screenName)
                .put("phone", user.phone)
                .put("phone_cc", Integer.parseInt(user.phoneCc))
                .put("has_phone", !user.phone.isEmpty())
                .put("email", user.email)
                .put("avatar", ""));
        return response;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String firstOf(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static JSONObject ok(JSONObject response) throws JSONException {
        return new JSONObject().put("meta", new JSONObject().put("code", 0).put("msg", "")).put("response", response);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("meta", new JSONObject().put("code", code).put("msg", msg).put("error", msg).put("sid", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new ConcurrentHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 1x1 grey PNG: the picture of a captcha. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
}

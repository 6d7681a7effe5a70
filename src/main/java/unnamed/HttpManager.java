/*
 * Sends HttpRequest objects through one OkHttp client held in a field. build turns a request's
 * headers and params into an OkHttp Request: a form POST when asked for or when params exist, a
 * GET otherwise. The handler-taking methods first give the handler its request, then run the call:
 * blocking in execute, or on OkHttp's dispatcher through send. The outcome reaches the handler's
 * callback, or handleFailure when a RuntimeException escapes.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The account SDK's HTTP client over OkHttp. execute runs the request on the calling thread,
 * enqueue (and request) in the background; the handler hears the reply or the failure.
 */
public class HttpManager {
    /**
     * Every call reads this field when it starts, so a client swapped in by applyTimeout leaves
     * calls already running on the old one.
     */
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpManager getInstance() {
        return ApiClient.getHttpClient();
    }

    /**
     * Headers with a null value are skipped, and null param values go out as empty strings. With
     * post true and no params, the body is an empty form but is still sent as POST. Plain params
     * are added before encoded ones.
     */
    public static Request build(HttpRequest request, boolean post) {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (post || request.hasParams()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            for (Map.Entry<String, String> param : request.encodedParams.entrySet()) {
                form.addEncoded(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            builder.post(form.build());
        }
        return builder.build();
    }

    /**
     * I/O failures reach the callback's onFailure. A RuntimeException, whether thrown while
     * building the request or inside onResponse, goes to handleFailure instead.
     */
    public void execute(HttpRequest request, HttpCallHandler handler) {
        handler.setRequest(request);
        Call call = client.newCall(build(request, false));
        try {
            Response response = call.execute();
            handler.getCallback().onResponse(call, response);
        } catch (IOException e) {
            handler.getCallback().onFailure(call, e);
        } catch (RuntimeException e) {
            handler.handleFailure(request, e);
        }
    }

    /**
     * Runs the request on the calling thread and gives its reply.
     */
    public HttpResult execute(HttpRequest request) throws IOException {
        // The caller owns the returned response and must close its body, as OkHttp requires.
        return new HttpResult(request, client.newCall(build(request, false)).execute());
    }

    public void download(HttpRequest request, HttpCallHandler handler) {
        send(request, handler, false);
    }

    /**
     * Later requests use the given connect (A), read (B) and write (C) timeouts in milliseconds.
     */
    public void applyTimeout(TimeoutConfig config) {
        // newBuilder keeps the rest of the current client's setup and changes only the three
        // timeouts.
        client = client.newBuilder()
                .connectTimeout(config.getTimeoutA(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getTimeoutB(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getTimeoutC(), TimeUnit.MILLISECONDS)
                .build();
    }

    public void enqueue(HttpRequest request, HttpCallHandler handler) {
        send(request, handler, false);
    }

    public void request(HttpRequest request, HttpCallHandler handler) {
        send(request, handler, false);
    }

    public void enqueuePost(HttpRequest request, HttpCallHandler handler) {
        send(request, handler, true);
    }

    /**
     * Only exceptions thrown while building or enqueuing are caught here. Failures once the call
     * runs arrive on OkHttp's threads through the callback.
     */
    public void send(HttpRequest request, HttpCallHandler handler, boolean post) {
        handler.setRequest(request);
        try {
            client.newCall(build(request, post)).enqueue(handler.getCallback());
        } catch (RuntimeException e) {
            handler.handleFailure(request, e);
        }
    }
}

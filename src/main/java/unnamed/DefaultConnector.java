/*
 * Uploads data over OkHttp in one of two ways: as a single raw request body (transferAsync) or as
 * a multipart form with a file part and extra fields (transfer). Both build a request and hand it
 * to executeCall. executeCall tags the request with a fresh ResponseInfo, which the network
 * interceptor fills with the remote address and duration. It then runs the call synchronously and
 * turns the response or exception into a PuffApi.CallResponse. When a cancellation check or
 * progress callback is given, the body is wrapped so each write can abort the upload or report
 * bytes written.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Sends an upload over OkHttp, either as a raw body or as a multipart form. Every outcome
 * becomes a PuffApi.CallResponse; nothing is thrown to the caller.
 */
public class DefaultConnector extends FileTransferTask {
    public final OkHttpClient client;

    public DefaultConnector(PuffApi.Config config) {
        this.client = buildClient(config);
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    /**
     * Decorates another RequestBody so its writes pass through ProgressSink; length and content
     * type come from the wrapped body unchanged.
     */
    public static class ProgressRequestBody extends RequestBody {
        public final ProgressCallback cancelFlag;
        public final RequestBody body;
        public final CancellationCheck listener;

        public class ProgressSink extends ForwardingSink {
            public long bytesWritten = 0;
            public PuffAsyncHandler mainHandler = PuffAsyncHandler.getInstance();

            public ProgressSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // With neither a cancellation check nor a progress callback, the chunk is written
                // without being counted.
                if (listener == null && cancelFlag == null) {
                    super.write(source, byteCount);
                    return;
                }
                // The cancel check runs before each chunk is written, so a cancelled upload stops
                // at the next write rather than partway through a chunk.
                if (listener != null && listener.isCancelled()) {
                    // Throwing exception here can abort upload request.
                    throw new CancelledException();
                }

                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (cancelFlag != null) {
                    // The posted task reads bytesWritten when it runs, not when it is posted, so
                    // it may report a total that already includes later chunks.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelFlag.onProgress(bytesWritten);
                        }
                    });
                }
            }
        }

        public ProgressRequestBody(RequestBody body, CancellationCheck listener, ProgressCallback flag) {
            this.body = body;
            this.listener = listener;
            this.cancelFlag = flag;
        }

        @Override
        public long contentLength() throws IOException {
            return this.body.contentLength();
        }

        @Nullable
        @Override
        public MediaType contentType() {
            return this.body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new ProgressSink is made for every writeTo call, so the byte count starts again at
            // zero if OkHttp writes the body more than once.
            BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
            body.writeTo(bufferedSink);
            // The buffered wrapper holds bytes until flushed; without this flush the tail of the
            // body would not reach the underlying sink.
            bufferedSink.flush();
        }
    }

    public final OkHttpClient buildClient(PuffApi.Config config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS);

        // Added as a network interceptor so the chain has a live connection from which the
        // socket's remote address can be read.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                long startTickMillis = System.currentTimeMillis();
                Response response = null;
                IOException e = null;
                // An IOException is held rather than thrown at once, so the timing and address are
                // still recorded for a failed call; it is thrown again below.
                try {
                    response = chain.proceed(chain.request());
                } catch (IOException e2) {
                    e = e2;
                }
                long endTickMillis = System.currentTimeMillis();
                // Requires every request sent through this client to carry a ResponseInfo tag, as
                // executeCall sets.
                ResponseInfo responseInfo = (ResponseInfo) chain.request().tag();
                String remoteIp = "";
                // If the address cannot be read, the failure is only logged and remoteAddress
                // stays empty.
                try {
                    remoteIp = chain.connection().socket().getRemoteSocketAddress().toString();
                } catch (Exception e3) {
                    PuffLog.warn(e3);
                }
                responseInfo.remoteAddress = remoteIp;
                responseInfo.durationMs = endTickMillis - startTickMillis;
                if (e != null) {
                    throw e;
                } else {
                    return response;
                }
            }
        });
        return builder.build();
    }

    //以文件内容直接作为请求体上传
    @Override
    public PuffApi.CallResponse transferAsync(String url, TransferRequest info, CancellationCheck signal, ProgressCallback listener) {
        // The MediaType comes from info.tag; the file is sent when present, otherwise the
        // in-memory data.
        RequestBody body = info.file != null ? RequestBody.create(MediaType.parse(info.tag), info.file)
                                 : RequestBody.create(MediaType.parse(info.tag), info.data);
        if (signal != null || listener != null) {
            body = new ProgressRequestBody(body, signal, listener);
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        return executeCall(builder, info);
    }

    /**
     * Never throws: any exception from the call becomes an error PuffApi.CallResponse.
     */
    public final PuffApi.CallResponse executeCall(Request.Builder builder, TransferRequest info) {
        // header() replaces any existing value with the same name, so each name in info.headers
        // ends up with one value.
        if (info.headers.size() > 0) {
            for (Map.Entry<String, String> entry : info.headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        ResponseInfo responseInfo = new ResponseInfo();
        // The tag is how the network interceptor finds this ResponseInfo; it is filled during
        // execute(), before the address check below reads it.
        builder.tag(responseInfo);
        Request request = builder.build();
        PuffApi.CallResponse call;
        try {
            call = parseResponse(this.client.newCall(request).execute());
        } catch (Exception e) {
            call = toErrorResult(e);
        }
        // An empty address means the interceptor could not read it, or never ran because the call
        // failed before reaching the network.
        if (!TextUtils.isEmpty(responseInfo.remoteAddress) && info.cipher != null) {
            info.cipher.cdnAddressList.add(responseInfo.remoteAddress);
        }
        return call;
    }

    public final PuffApi.CallResponse parseResponse(Response response) {
        int statusCode = response.code();
        String reqId = response.header("X-Reqid");
        // Only the first comma-separated entry is kept: a header value "abc,def" gives "abc".
        String requestId = reqId == null ? null : reqId.trim().split(",")[0];
        JSONObject payload = null;
        byte[] data = null;
        String errMsg = null;
        try {
            // A failed body read leaves data null and records the read error as the message.
            data = response.body().bytes();
        } catch (IOException e2) {
            errMsg = e2.getMessage();
        }
        // Parameters are dropped before comparing, so "application/json; charset=utf-8" still
        // counts as JSON.
        if (getContentTypeString(response).equals("application/json") && data != null) {
            try {
                payload = parseJson(data);
                // For a non-200 JSON reply, the message is the payload's error field, or the raw
                // body text when that field is absent.
                if (response.code() != 200) {
                    errMsg = payload.optString("error", new String(data, "utf-8"));
                }
            } catch (Exception e3) {
                // A JSON parse failure becomes the message only for codes below 300.
                if (response.code() < 300) {
                    errMsg = e3.getMessage();
                }
            }
        } else {
            // Any non-JSON reply becomes an error whatever its status code; its text, or "null
            // body" when nothing was read, is the message.
            errMsg = data == null ? "null body" : new String(data);
        }
        // A non-empty message selects the error form; otherwise the result carries the status code
        // and the parsed payload.
        PuffApi.CallResponse result = !TextUtils.isEmpty(errMsg) ? new PuffApi.CallResponse(new PuffApi.CallError("upload", errMsg, statusCode)) : new PuffApi.CallResponse(statusCode, payload);
        result.requestId = requestId;
        Headers headers = response.headers();
        if (headers != null && headers.size() > 0) {
            result.headers.putAll(headers.toMultimap());
        }
        return result;
    }

    public static String getContentTypeString(Response response) {
        MediaType type = response.body().contentType();
        // Builds type/subtype only, and returns an empty string when the body has no content type.
        return type == null ? "" : type.type() + "/" + type.subtype();
    }

    public static JSONObject parseJson(byte[] data) throws Exception {
        String text = new String(data, "UTF-8");
        // An empty body yields an empty JSONObject instead of a parse exception.
        JSONObject json = TextUtils.isEmpty(text) ? new JSONObject()
                              : new JSONObject(text);
        return json;
    }

    public final PuffApi.CallResponse toErrorResult(Exception e) {
        PuffLog.warnf("Client error: %s", e);
        // -999 from getErrorCode is reported as -1.
        int code = CancelledResult.getErrorCode(e);
        return new PuffApi.CallResponse(new PuffApi.CallError("upload", e.toString(), code != -999
                                                                              ? code : -1));
    }

    //以 multipart 表单上传文件及附加参数
    @Override
    public PuffApi.CallResponse transfer(String url, TransferRequest info, CancellationCheck signal, ProgressCallback listener) {
        RequestBody fileBody = info.file != null ? RequestBody.create(MediaType.parse(info.tag), info.file) : RequestBody.create(MediaType.parse(info.tag), info.data);
        Request.Builder builder = null;
        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        String key = info.encoding;
        try {
            // The encoded key becomes the file part's filename; URLEncoder turns "my file.jpg"
            // into "my+file.jpg". If encoding fails, the raw value is used.
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PuffLog.warn(e);
        }
        formBuilder.addFormDataPart("file", key, fileBody);
        for (Map.Entry<String, Object> entry : info.extras.entrySet()) {
            // Each extra is sent as a plain text field; String.valueOf turns a null value into
            // "null".
            formBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Without this setting OkHttp's builder would default to multipart/mixed.
        formBuilder.setType(MediaType.parse("multipart/form-data"));
        RequestBody body = formBuilder.build();
        if (!(signal == null && listener == null)) {
            // The wrapper goes around the whole form, so progress counts boundaries and part
            // headers as well as the file bytes.
            body = new ProgressRequestBody(body, signal, listener);
        }
        builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        return executeCall(builder, info);
    }

    /**
     * A per-request record, written by the network interceptor during the call and read by
     * executeCall after it.
     */
    public static class ResponseInfo {
        public long durationMs;
        public String remoteAddress = "";

        public ResponseInfo() {
        }
    }
}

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

/**
 * Sends an upload over HttpClient2, either as a raw body or as a multipart form. Every outcome
 * becomes a CallResponse; nothing is thrown to the caller.
 */
public class DefaultConnector extends FileTransferTask {
    public final HttpClient2 client;

    public DefaultConnector(PuffApi.Config config) {
        this.client = buildClient(config);
    }

    public HttpClient2 getClient() {
        return this.client;
    }

    /**
     * Wraps a request body so each write can be cancelled and reports a running byte count. Length
     * and type come unchanged from the wrapped body.
     */
    public static class ProgressRequestBody extends FormRequestBody {
        public final ProgressCallback cancelFlag;
        public final FormRequestBody body;
        public final CancellationCheck listener;

        public class ProgressSink extends ForwardingSink {
            public long bytesWritten = 0;
            public PuffAsyncHandler mainHandler = PuffAsyncHandler.getInstance();

            public ProgressSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer2 source, long byteCount) throws IOException {
                // With neither a cancel check nor a progress callback, writes pass straight
                // through and no count is kept.
                if (listener == null && cancelFlag == null) {
                    super.write(source, byteCount);
                    return;
                }
                // Cancellation is checked before each chunk, so a chunk already passed down is
                // never taken back.
                if (listener != null && listener.isCancelled()) {
                    // Throwing exception here can abort upload request.
                    throw new CancelledException();
                }

                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (cancelFlag != null) {
                    // Progress is posted to PuffAsyncHandler rather than reported on the writing
                    // thread. The runnable reads bytesWritten when it runs, so it may report a
                    // later total than this chunk's.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelFlag.onProgress(bytesWritten);
                        }
                    });
                }
            }
        }

        public ProgressRequestBody(FormRequestBody body, CancellationCheck listener, ProgressCallback flag) {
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
            // The flush is needed because Okio.buffer holds data until flushed. Without it the
            // tail of the body may never reach the sink.
            BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
            body.writeTo(bufferedSink);
            bufferedSink.flush();
        }
    }

    public final HttpClient2 buildClient(PuffApi.Config config) {
        HttpClient2.Builder builder = new HttpClient2.Builder()
                .connectTimeout(config.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS);

        // Records the duration and remote address into the request tag even when the call fails,
        // then rethrows the original IOException. It assumes every request carries a ResponseInfo
        // tag, which executeCall always sets.
        builder.addInterceptor(new Interceptor() {
            @Override
            public HttpResponse intercept(Chain chain) throws IOException {
                long startTickMillis = System.currentTimeMillis();
                HttpResponse response = null;
                IOException e = null;
                try {
                    response = chain.proceed(chain.request());
                } catch (IOException e2) {
                    e = e2;
                }
                long endTickMillis = System.currentTimeMillis();
                ResponseInfo responseInfo = (ResponseInfo) chain.request().tag();
                String remoteIp = "";
                // With no connection or socket available, the address stays empty instead of
                // failing the call.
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
    public CallResponse transferAsync(String url, TransferRequest info, CancellationCheck signal, ProgressCallback listener) {
        // file takes priority over data, and info.tag is used as the media type.
        FormRequestBody body = info.file != null ? FormRequestBody.create(MediaType.parse(info.tag), info.file)
                                 : FormRequestBody.create(MediaType.parse(info.tag), info.data);
        if (signal != null || listener != null) {
            body = new ProgressRequestBody(body, signal, listener);
        }
        HttpRequest2.HttpRequestBuilder builder = new HttpRequest2.HttpRequestBuilder();
        builder.url(url);
        builder.body(body);
        return executeCall(builder, info);
    }

    /**
     * Never throws: any exception from the call becomes an error CallResponse.
     */
    public final CallResponse executeCall(HttpRequest2.HttpRequestBuilder builder, TransferRequest info) {
        if (info.headers.size() > 0) {
            for (Map.Entry<String, String> entry : info.headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        ResponseInfo responseInfo = new ResponseInfo();
        builder.tag(responseInfo);
        HttpRequest2 request = builder.build();
        CallResponse call;
        try {
            call = parseResponse(this.client.newCall(request).execute());
        } catch (Exception e) {
            call = toErrorResult(e);
        }
        // The address is recorded only when the interceptor filled it in and a cipher is present.
        if (!TextUtils.isEmpty(responseInfo.remoteAddress) && info.cipher != null) {
            info.cipher.cdnAddressList.add(responseInfo.remoteAddress);
        }
        return call;
    }

    public final CallResponse parseResponse(HttpResponse response) {
        int statusCode = response.code();
        String reqId = response.header("X-Reqid");
        // Only the first comma-separated value is kept, e.g. "abc, def" gives "abc".
        String requestId = reqId == null ? null : reqId.trim().split(",")[0];
        JSONObject payload = null;
        byte[] data = null;
        String errMsg = null;
        try {
            data = response.body().bytes();
        } catch (IOException e2) {
            errMsg = e2.getMessage();
        }
        // Only application/json bodies are parsed. Parameters are dropped first, so
        // "application/json; charset=utf-8" still matches.
        if (getContentTypeString(response).equals("application/json") && data != null) {
            try {
                payload = parseJson(data);
                // A non-200 JSON response takes its "error" field, or the raw body text if that
                // field is absent.
                if (response.code() != 200) {
                    errMsg = payload.optString("error", new String(data, "utf-8"));
                }
            } catch (Exception e3) {
                // A parse failure counts as an error only below status 300.
                if (response.code() < 300) {
                    errMsg = e3.getMessage();
                }
            }
        } else {
            // Any non-JSON body, even with status 200, is treated as an error carrying the body
            // text.
            errMsg = data == null ? "null body" : new String(data);
        }
        // A non-empty errMsg wins over both payload and status.
        CallResponse result = !TextUtils.isEmpty(errMsg) ? new CallResponse(new CallError("upload", errMsg, statusCode)) : new CallResponse(statusCode, payload);
        result.requestId = requestId;
        Headers headers = response.headers();
        if (headers != null && headers.size() > 0) {
            result.headers.putAll(headers.toMultimap());
        }
        return result;
    }

    public static String getContentTypeString(HttpResponse response) {
        MediaType type = response.body().contentType();
        return type == null ? "" : type.type() + "/" + type.subtype();
    }

    public static JSONObject parseJson(byte[] data) throws Exception {
        String text = new String(data, "UTF-8");
        // An empty body gives an empty object rather than a parse error.
        JSONObject json = TextUtils.isEmpty(text) ? new JSONObject()
                              : new JSONObject(text);
        return json;
    }

    public final CallResponse toErrorResult(Exception e) {
        PuffLog.warnf("Client error: %s", e);
        // -999 from errorCodeOf is reported as -1.
        int code = CancelledResult.errorCodeOf(e);
        return new CallResponse(new CallError("upload", e.toString(), code != -999
                                                                              ? code : -1));
    }

    //以 multipart 表单上传文件及附加参数
    @Override
    public CallResponse transfer(String url, TransferRequest info, CancellationCheck signal, ProgressCallback listener) {
        FormRequestBody fileBody = info.file != null ? FormRequestBody.create(MediaType.parse(info.tag), info.file) : FormRequestBody.create(MediaType.parse(info.tag), info.data);
        HttpRequest2.HttpRequestBuilder builder = null;
        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        // The URL-encoded value becomes the multipart filename. If encoding fails, the raw value
        // is sent.
        String key = info.encoding;
        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PuffLog.warn(e);
        }
        formBuilder.addFormDataPart("file", key, fileBody);
        // Extras are sent as text through String.valueOf, so a null value becomes "null".
        for (Map.Entry<String, Object> entry : info.extras.entrySet()) {
            formBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        formBuilder.setType(MediaType.parse("multipart/form-data"));
        FormRequestBody body = formBuilder.build();
        if (!(signal == null && listener == null)) {
            body = new ProgressRequestBody(body, signal, listener);
        }
        builder = new HttpRequest2.HttpRequestBuilder();
        builder.url(url);
        builder.body(body);
        return executeCall(builder, info);
    }

    /**
     * Filled by the interceptor during the call and read afterwards by executeCall.
     */
    public static class ResponseInfo {
        public long durationMs;
        public String remoteAddress = "";

        public ResponseInfo() {
        }
    }
}

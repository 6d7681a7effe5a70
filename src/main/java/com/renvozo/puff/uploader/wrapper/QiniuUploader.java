/*
 * Uploads a bean's file through the Qiniu SDK and turns the SDK's asynchronous callbacks into one
 * blocking call. upload must run first: it builds the SDK configuration and upload manager, then
 * swaps in an HTTP client whose interceptor rewrites the User-Agent. execute then registers the
 * option's user agent under the first 16 characters of the token, starts the upload, and waits on
 * the task's monitor. It resumes once CompleteListener has recorded the response, dropped the
 * agent and notified. Progress, cancellation and net-ready callbacks are small adapters that
 * forward to the task or option.
 */
package com.renvozo.puff.uploader.wrapper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.Client;
import com.qiniu.android.http.Dns;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.NetReadyHandler;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.PuffApi;
import unnamed.PuffLog;
import unnamed.PuffStatistics;
import unnamed.PuffTask;
import unnamed.PuffTransport;
import unnamed.RecordKeyGenerator;

public class QiniuUploader implements PuffTransport {

    /**
     * Null until upload runs; execute uses it without a check.
     */
    public UploadManager uploadManager;

    // User agents to send, keyed by the truncated upload token.
    public ConcurrentHashMap<String, String> userAgents = new ConcurrentHashMap<>();

    @Override
    public PuffApi.CallResponse execute(PuffTask task) {
        PuffBean bean = task.getBean();
        PuffOption option = bean.getPuffOption();
        // Progress is reported only when the task has a listener.
        ProgressListener progressListener = task.getListener() == null ? null : new ProgressListener(task);
        CancelChecker cancelChecker = new CancelChecker(task);
        PuffOption.Callback callback = option.callback;
        CallbackAdapter callbackAdapter = callback != null ? new CallbackAdapter(callback) : null;
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty params map and the option's MIME type; the true flag turns on the SDK's
        // CRC check.
        UploadOptions uploadParams = new UploadOptions(params, option.mimeType, true, progressListener, cancelChecker, callbackAdapter);
        CompleteListener completeListener = new CompleteListener(task);
        PuffApi.Command command = task.currentItem();
        // Records the main server URL as the first domain; CompleteListener may append the host
        // that actually answered.
        task.getTaskInfo().domainList.add(command.config.url);
        // Must happen before put so the interceptor can find the agent on the first request; a
        // null token throws here.
        userAgents.put(truncateKey(command.token), option.getUserAgent());
        // The file subclass re-encodes the name the SDK reads; the SDK reports the result through
        // completeListener, which is why execute waits below.
        uploadManager.put(new FixQiniuChineseNameBugFile(bean.getFilePath()), command.key, command.token, completeListener, uploadParams);
        // Waits until the complete listener has set the response.
        try {
            synchronized (task) {
                // The loop covers both a completion that arrived before the wait and spurious
                // wake-ups; completed is read under the same lock that sets it.
                while (!completeListener.completed) {
                    task.wait();
                }
            }
        } catch (Throwable th) {
            // An interrupt or other failure cancels the task, which the SDK sees through
            // CancelChecker, and the method returns whatever response the task holds.
            PuffLog.error(th);
            task.cancel();
        }
        return task.getResponse();
    }

    @Override
    public void upload(PuffApi.Config config, PuffConfig puffConfig, PuffTransport.Callback callback) throws Exception {
        PuffLog.debugf("init qiniu uploader: %s", config);
        Configuration buildUploadConfig = buildUploadConfig(config);
        this.uploadManager = new UploadManager(buildUploadConfig);
        // A failure here is only logged, leaving the default User-Agent in place and making no
        // onFinish call.
        injectUserAgentInterceptor(this.uploadManager, callback);
    }

    public static class CancelChecker implements UpCancellationSignal {

        public PuffTask task;

        public CancelChecker(PuffTask task) {
            this.task = task;
        }

        @Override
        public boolean isCancelled() {
            // Polled by the SDK; true makes it stop the upload.
            return this.task.isCancelled();
        }
    }

    // Swaps the HTTP client inside the upload manager, reached by reflection, for one with the user agent interceptor.
    public void injectUserAgentInterceptor(UploadManager manager, PuffTransport.Callback callback) {
        try {
            // These are private field names inside the SDK; if they change, the lookup throws and
            // the catch below turns it into a warning.
            Field declaredField = UploadManager.class.getDeclaredField("client");
            declaredField.setAccessible(true);
            Object client = declaredField.get(manager);
            Field declaredField2 = Client.class.getDeclaredField("httpClient");
            declaredField2.setAccessible(true);
            OkHttpClient addUserAgentInterceptor = addUserAgentInterceptor((OkHttpClient) declaredField2.get(client));
            declaredField2.set(client, addUserAgentInterceptor);
            if (callback != null) {
                // Hands the caller the client now in use.
                callback.onFinish(this, addUserAgentInterceptor);
            }
        } catch (Throwable th) {
            PuffLog.warn(th);
        }
    }

    // Replaces the User-Agent header with the one registered for the token part at the end of the current User-Agent.
    public final OkHttpClient addUserAgentInterceptor(OkHttpClient client) {
        OkHttpClient.Builder builder = client.newBuilder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                String userAgent = request.header("User-Agent");
                String tokenKey;
                if (userAgent != null) {
                    // Example: "Agent (Android; abcdef)" splits on ';' into "Agent (Android" and "
                    // abcdef)", and the trimmed last part minus ')' gives the key "abcdef".
                    String[] parts = userAgent.split(";");
                    String lastPart = parts[parts.length - 1].trim();
                    // A last part of two characters or fewer, or one not ending in ')', gives no
                    // key, and the request passes unchanged.
                    if (lastPart.endsWith(")") && lastPart.length() > 2) {
                        tokenKey = lastPart.substring(0, lastPart.length() - 1);
                    } else {
                        tokenKey = "";
                    }
                } else {
                    tokenKey = "";
                }
                String customUserAgent = null;
                if (!TextUtils.isEmpty(tokenKey)) {
                    customUserAgent = userAgents.get(tokenKey);
                }
                // No agent registered for the key, such as after completion removed it, also
                // leaves the header as is.
                if (!TextUtils.isEmpty(customUserAgent)) {
                    Headers.Builder headersBuilder = chain.request().headers().newBuilder();
                    // set replaces every existing User-Agent value instead of adding another.
                    headersBuilder.set("User-Agent", customUserAgent);
                    Headers headers = headersBuilder.build();
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    requestBuilder.headers(headers);
                    request = requestBuilder.build();
                }
                return chain.proceed(request);
            }
        });
        return builder.build();
    }

    public static class CallbackAdapter implements NetReadyHandler {
        public final PuffOption.Callback callback;

        public CallbackAdapter(PuffOption.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void waitReady() {
            // Called by the SDK when it waits for the network; forwards to the option's callback.
            this.callback.onTrigger();
        }
    }

    public class CompleteListener implements UpCompletionHandler {

        public PuffTask task;

        /**
         * Guarded by the task's monitor; execute waits on it.
         */
        private boolean completed;

        public CompleteListener(PuffTask task) {
            this.task = task;
        }

        @Override
        public void complete(String key, ResponseInfo jsonResponse, JSONObject jsonObject) {
            PuffApi.CallResponse callResponse;
            PuffLog.debugf("Qiniu upload complete! key: %s, status: %d, error: %s", key, Integer.valueOf(jsonResponse.statusCode), jsonResponse.error);
            PuffApi.Command command = this.task.currentItem();
            // Removed as soon as the upload ends, so later requests with this token keep the
            // default agent.
            userAgents.remove(truncateKey(command.token));
            PuffStatistics stat = this.task.getTaskInfo();
            boolean addedDomain = false;
            if (jsonResponse != null && !TextUtils.isEmpty(jsonResponse.host)) {
                String lastDomain = "";
                if (stat.domainList.size() > 0) {
                    lastDomain = stat.domainList.get(stat.domainList.size() - 1);
                }
                // Only a host absent from the last domain entry is added, so a reply from a host
                // already in that entry adds nothing.
                if (!lastDomain.contains(jsonResponse.host)) {
                    stat.domainList.add("http://" + jsonResponse.host);
                    addedDomain = true;
                }
            }
            if (addedDomain) {
                stat.cdnAddressList.add("unknown");
            }
            if (!TextUtils.isEmpty(jsonResponse.ip)) {
                stat.cdnAddressList.add(jsonResponse.ip);
            } else {
                stat.cdnAddressList.add("unknown");
            }
            // isOK chooses between a success response holding the body and an error response named
            // upload with the status code.
            if (jsonResponse.isOK()) {
                callResponse = new PuffApi.CallResponse(jsonResponse.statusCode, jsonResponse.response);
            } else {
                callResponse = new PuffApi.CallResponse(new PuffApi.CallError("upload", jsonResponse.error, jsonResponse.statusCode));
            }
            // The response is stored before the flag is set, so the waiting execute finds it once
            // woken.
            this.task.setResponse(callResponse);
            synchronized (this.task) {
                this.completed = true;
                this.task.notifyAll();
            }
        }
    }

    public static class KeyGeneratorAdapter implements KeyGenerator {
        public RecordKeyGenerator keyGenerator;

        public KeyGeneratorAdapter(RecordKeyGenerator keyGenerator) {
            this.keyGenerator = keyGenerator;
        }

        @Override
        public String gen(String key, File file) {
            // The SDK uses the generated string as the resume record's key for this file.
            return this.keyGenerator.generate(key, file);
        }
    }

    /**
     * Trims and keeps at most the first 16 characters: "  abcdefghijklmnopqrs " becomes
     * "abcdefghijklmnop"; shorter keys pass whole.
     */
    public final String truncateKey(String key) {
        String trim = key.trim();
        return trim.substring(0, Math.min(16, trim.length()));
    }

    public static class ProgressListener implements UpProgressHandler {

        public PuffTask task;

        public ProgressListener(PuffTask task) {
            this.task = task;
        }

        @Override
        public void progress(String key, double percent) {
            PuffLog.debugf("key: %s, progress: %.2f", key, Double.valueOf(100.0d * percent));
            // Bytes are estimated from the file size: 1000 bytes at 0.25 gives 250 and a reported
            // 25.0 percent.
            long fileSize = (long) (this.task.getBean().getFileSize() * percent);
            this.task.getTaskInfo().bytesWritten = fileSize;
            PuffApi.Listener listener = this.task.getListener();
            if (listener != null) {
                listener.onProgress(key, fileSize, percent * 100.0d);
            }
        }
    }

    /**
     * Probes the classpath for the Fastdns class, logging a warning when it is absent.
     */
    public final boolean hasFastdns() {
        try {
            Class.forName("com.renvozo.fastdns.Fastdns");
            return true;
        } catch (ClassNotFoundException e) {
            PuffLog.warn("当前没有启用 Fastdns, 我们将使用默认的 dns 配置!");
            return false;
        }
    }

    public Configuration buildUploadConfig(PuffApi.Config config) {
        // The SDK would post its upload statistics to its own log host, which no run may reach.
        com.qiniu.android.collect.Config.isUpload = false;
        StoreAdapter storeAdapter = new StoreAdapter(config.getKeyValueCache());
        // The zone takes the hosts of the main and backup servers; the scheme goes to useHttps.
        FixedZone dualRouteHandler = new FixedZone(new String[]{Uri.parse(config.url).getAuthority(), Uri.parse(config.backupUrl).getAuthority()});
        Configuration.Builder puffBuilder = new Configuration.Builder();
        // Sizes are narrowed to int, so values past Integer.MAX_VALUE wrap.
        puffBuilder.chunkSize((int) config.getChunkSize());
        puffBuilder.putThreshhold((int) config.getThresholdSize());
        puffBuilder.useHttps(config.isUseHttps());
        puffBuilder.zone(dualRouteHandler);
        // Resume records go through StoreAdapter into the config's key-value cache, named by the
        // bucket storage's key generator.
        puffBuilder.recorder(storeAdapter, new KeyGeneratorAdapter(config.getBucketStorage()));
        // Milliseconds become whole seconds by truncation: 5500 gives 5 and anything under 1000
        // gives 0. The response timeout uses the write timeout.
        puffBuilder.connectTimeout((int) (config.getConnectTimeoutMillis() / 1000));
        puffBuilder.responseTimeout((int) (config.getWriteTimeoutMillis() / 1000));
        if (hasFastdns()) {
            puffBuilder.dns((Dns) null);
        }
        return puffBuilder.build();
    }

    public static class StoreAdapter implements Recorder {
        /**
         * Every call forwards unchanged to the cache from the config.
         */
        public final Recorder store;

        public StoreAdapter(Recorder store) {
            this.store = store;
        }

        @Override
        public void set(String key, byte[] data) {
            this.store.set(key, data);
        }

        @Override
        public byte[] get(String key) {
            return this.store.get(key);
        }

        @Override
        public void del(String key) {
            this.store.del(key);
        }
    }

    public static class FixQiniuChineseNameBugFile extends File {
        public FixQiniuChineseNameBugFile(@NonNull String path) {
            super(path);
        }

        // URL-encodes names that hold control or non-ASCII characters.
        @Override
        @NonNull
        public String getName() {
            String name = super.getName();
            int i = 0;
            while (true) {
                int length = name.length();
                if (i < length) {
                    // Example: a name holding a character at 200 is replaced by its
                    // percent-encoded form; since that form is plain ASCII, the scan resumes at
                    // the same index and runs to the end.
                    char charAt = name.charAt(i);
                    // Tab is the only control character let through; DEL and above count as
                    // non-ASCII.
                    if ((charAt <= 31 && charAt != '\t') || charAt >= 127) {
                        try {
                            name = URLEncoder.encode(name, "UTF-8");
                        } catch (Throwable e) {
                            // If encoding fails, a millisecond timestamp becomes the name, which
                            // is all digits and passes the scan.
                            name = String.valueOf(System.currentTimeMillis());
                        }
                        PuffLog.warnf("Unexpected char %#04x at fileName in value: %s", Integer.valueOf(charAt), Integer.valueOf(i), name);
                    } else {
                        i++;
                    }
                } else {
                    return name;
                }
            }
        }
    }
}

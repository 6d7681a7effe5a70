/*
 * Declares the upload contract. submit turns a PuffBean into a Task, whose execute returns the
 * response and its statistics as a pair; the Task also takes a Listener through setListener or
 * start. Config describes one server with a primary and backup URL, size limits, timeouts,
 * retries, thread count and resume storage. Command ties a token and key to a Config. CallError
 * and CallResponse carry the outcome, and a response that holds an error never passes isSuccess.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.PuffBean;

import java.util.HashMap;
import java.util.List;

import com.qiniu.android.storage.Recorder;

import org.json.JSONObject;

/**
 * 上传任务 对象及接口定义
 */
public abstract class PuffApi {

    /**
     * Abstract: the returned Task carries the listener and run methods for this bean.
     */
    public abstract Task submit(PuffBean bean);
    
    /*
     * 上传任务：设置监听后执行上传
     */
    public interface Task {
        /**
         * The pair carries the call response and the upload result together; judge the response
         * with isSuccess rather than by the status code alone.
         */
        Pair<CallResponse, PuffStatistics> execute();
        
        void setListener(Listener l);

        void start(Listener l);
    }
    
    /*
     * 上传接口返回结构 当 statusCode == 200 && error == null && response != null ，返回成功
     *
     * 接口响应的数据对象
     */
    public static class CallResponse {
        /**
         * For a response built from an error, this equals the error's code rather than a server
         * status.
         */
        public final int statusCode;
        public final JSONObject response;
        public final CallError error;
        
        /**
         * Neither constructor sets it, so it stays null until assigned, and toString then prints
         * null.
         */
        public String requestId;
        /**
         * Starts as an empty map rather than null, so headers can be added without a null check.
         */
        public HashMap<String, List<String>> headers = new HashMap<>();
        
        /**
         * The status code is copied from error.code, so a null error throws here. A response built
         * this way can never pass isSuccess.
         */
        public CallResponse(CallError error) {
            this.error = error;
            this.statusCode = error.code;
            this.response = null;
        }
        
        /**
         * Leaves error null, so a later isSuccess judges only the code and the body.
         */
        public CallResponse(int statusCode, JSONObject response) {
            this.statusCode = statusCode;
            this.response = response;
            this.error = null;
        }
        
        @Override
        public String toString() {
            return "Response{" + "statusCode=" + statusCode + ", error=" + error + ", requestId='" + requestId + '\'' + ", response=" + response + ", headers=" + headers + '}';
        }

        public boolean isSuccess() {
            // For example, a 200 with a JSON body passes, while a 204, or a 200 with a null body,
            // fails.
            return statusCode == 200 && error == null && response != null;
        }
    }
    
    /*
     * 机房对象
     */
    public static class Config {
        
        public final String name;
        /**
         * backupUrl may be null or empty; getMaxRetryTimes treats only a non-empty value as a
         * backup.
         */
        public final String url, backupUrl;
        // 默认 256KB / 512KB / 4MB
        public long chunkSize = 262144L;
        public long thresholdSize = 524288L;
        public long maxSingleSize = 4194304L;
        
        /**
         * Both timeouts are in milliseconds, and these defaults match the fallback that
         * setTimeouts applies to non-positive input.
         */
        public long connectTimeoutMillis = 5000L;
        public long writeTimeoutMillis = 5000L;
        public int maxRetryTimes = 1;
        public int threadCount = 4;
        
        /**
         * handler and listener start as null and change only through their setters or direct
         * assignment; the getters return them as they are.
         */
        public Uploader handler;
        public UploadListener listener;
        // Resume records and their keys, set per platform before the uploader is made.
        public Recorder keyValueCache;
        public RecordKeyGenerator bucketStorage;

        /**
         * Only the name and both URLs are fixed here; every size, timeout, count and collaborator
         * keeps its default until changed. isUseHttps later reads url alone, not backupUrl.
         */
        public Config(String n, String primaryUrl, String alterUrl) {
            this.name = n;
            this.url = primaryUrl;
            this.backupUrl = alterUrl;
        }
        
        /**
         * Any non-positive size falls back to its default. For example, setSizes(0, 1048576, -1)
         * gives 262144, 1048576 and 4194304. Writing the public fields directly skips this check.
         */
        public void setSizes(long chunkSize, long thresholdSize, long maxSingleSize) {
            this.chunkSize = chunkSize > 0 ? chunkSize : 262144L;
            this.thresholdSize = thresholdSize > 0 ? thresholdSize : 524288L;
            this.maxSingleSize = maxSingleSize > 0 ? maxSingleSize : 4194304L;
        }
        
        public UploadListener getListener() {
            return listener;
        }
        
        public long getChunkSize() {
            return chunkSize;
        }
        
        public long getConnectTimeoutMillis() {
            return connectTimeoutMillis;
        }

        public Uploader getHandler() {
            return handler;
        }
        public int getMaxRetryTimes() {
            // A non-positive retry count becomes 1 whenever a backup URL is set. The field itself
            // is overwritten, so toString shows 1 afterwards. Without a backup URL, zero or less
            // is returned unchanged.
            if (maxRetryTimes <= 0 && !TextUtils.isEmpty(backupUrl)) {
                maxRetryTimes = 1;
            }
            return maxRetryTimes;
        }

        public long getThresholdSize() {
            return thresholdSize;
        }
        
        public int getThreadCount() {
            // Floors at 1 even when the public field was set to zero or below directly.
            return Math.max(1, threadCount);
        }
        
        public long getWriteTimeoutMillis() {
            return writeTimeoutMillis;
        }
        
        @Override
        public String toString() {
            // Leaves out maxSingleSize, threadCount, handler, listener and the resume objects, so
            // two configs that print the same can still differ in those.
            return "Server{" + "url='" + url + '\'' + ", backupUrl='" + backupUrl + '\'' + ", name='" + name + '\'' + ", chunkSize=" + chunkSize + ", thresholdSize=" + thresholdSize + ", connectTimeoutMillis=" + connectTimeoutMillis + ", writeTimeoutMillis=" + writeTimeoutMillis + ", maxRetryTimes=" + maxRetryTimes + '}';
        }
        
        /**
         * Each non-positive timeout falls back to 5000 ms on its own.
         */
        public void setTimeouts(long connectTimeout, long writeTimeout) {
            this.connectTimeoutMillis = connectTimeout > 0 ? connectTimeout : 5000L;
            this.writeTimeoutMillis = writeTimeout > 0 ? writeTimeout : 5000L;
        }
        
        public void setHandler(Uploader handler) {
            this.handler = handler;
        }
        
        public void setListener(UploadListener listener) {
            this.listener = listener;
        }
        
        public void setThreadCount(int threadCount) {
            // A non-positive count resets to the default 4, not to the floor of 1 that
            // getThreadCount applies.
            this.threadCount = threadCount > 0 ? threadCount : 4;
        }
        
        public Recorder getKeyValueCache() {
            return keyValueCache;
        }

        /**
         * Stored as given; null is accepted.
         */
        public void setKeyValueCache(Recorder keyValueCache) {
            this.keyValueCache = keyValueCache;
        }

        public RecordKeyGenerator getBucketStorage() {
            return bucketStorage;
        }

        public void setBucketStorage(RecordKeyGenerator bucketStorage) {
            this.bucketStorage = bucketStorage;
        }

        public boolean isUseHttps() {
            // A case-sensitive prefix test on the primary URL only: a url that begins with "HTTPS"
            // in capitals, or a null url, gives false.
            return url != null && url.startsWith("https");
        }

        public long getMaxSingleSize() {
            return maxSingleSize;
        }
        
        public void setMaxSingleSize(long maxSingleSize) {
            // Uses the same fallback as setSizes for this one field: 0 or -5 become 4194304.
            this.maxSingleSize = maxSingleSize > 0 ? maxSingleSize : 4194304L;
        }
        
    }
    
    /*
     * 上传token，包含密钥、过期时间及对应的服务器
     */
    public static class Command {
        /**
         * token and key start as null and expireTimeMillis as 0; nothing in this class checks the
         * expiry against the clock.
         */
        public String token;
        public String key;
        public long expireTimeMillis;

        /**
         * toString labels this field server and prints null when no Config is attached.
         */
        public Config config;
        
        @Override
        public String toString() {
            return "Token{" + "token='" + token + '\'' + ", key='" + key + '\'' + ", expireTimeMillis=" + expireTimeMillis + ", server=" + config + '}';
        }
    }
    
    /*
     * 上传出错时的步骤、信息及状态码
     */
    public static class CallError {
        public String step;
        public String message;
        public int code;
        /**
         * Defaults to true for every error, including ones built with the empty constructor.
         */
        public boolean rescueMe = true;
        
        public CallError(String step, String message, int code) {
            this.step = step;
            this.message = message;
            this.code = code;
            // Every error built through this constructor is logged when created. The empty
            // constructor logs nothing and leaves step and message null and code 0.
            PuffLog.error("OnError " + this.toString());
        }
        
        @Override
        public String toString() {
            return "Error{" + "step='" + step + '\'' + ", message='" + message + '\'' + ", code=" + code + ", rescueMe=" + rescueMe + '}';
        }

        public CallError() {
        }
    }

    /*
     * 上传进度及结果回调
     */
    public interface Listener {
        void onProgress(String key, long current, double percent);

        void onBegin(PuffBean puff);

        /**
         * Takes the same two types that execute returns together as a Pair.
         */
        void onFinish(CallResponse resp, PuffStatistics result);
    }
}

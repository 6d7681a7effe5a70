/*
 * Sends a synchronous octet-stream POST through one shared OkHttpClient and folds the outcome into
 * a Result. That Result holds either a completed answer with its HTTP code and body, or an error
 * code and its text. The call blocks the calling thread, so on Android it must not run on the main
 * thread. Exceptions raised during the call are caught rather than thrown.
 */
package unnamed;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The analytics SDK's HTTP client: posts a binary body and gives back the answer, or how the
 * request failed.
 */
public final class HttpClient {
    /**
     * Shared by all instances so that connections and threads are pooled; a connect waits up to 10
     * s, and reads and writes up to 15 s each.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpClient create(String url) {
        return new HttpClient();
    }

    public Result post(String url, byte[] body) {
        Result result = new Result(url);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), body))
                .build();
        // try-with-resources closes the response and releases its connection; bytes() reads the
        // whole body into memory first.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            result.httpCode = response.code();
            result.body = responseBody == null ? null : responseBody.bytes();
            // completed means an HTTP answer arrived, whatever its status; for example, a 500
            // still counts as completed.
            result.completed = true;
        } catch (ConnectException | UnknownHostException e) {
            result.fail(3, e);
        } catch (SocketTimeoutException e) {
            // A connect timeout also arrives as SocketTimeoutException, so a message that mentions
            // connect maps to 3 and any other message to 4. String.valueOf turns a null message
            // into the text null, so the check never fails on null.
            result.fail(String.valueOf(e.getMessage()).contains("connect") ? 3 : 4, e);
        } catch (IOException | RuntimeException e) {
            // Other I/O errors and runtime exceptions raised during the call map to 1.
            result.fail(1, e);
        }
        return result;
    }

    /**
     * Error codes: 0 none, 1 other failure, 3 could not connect, 4 read or write timed out.
     */
    public static class Result {
        public final String url;
        public boolean completed;
        public int httpCode;
        /**
         * Stays 0 after a completed request, because only fail sets it.
         */
        public int errorCode;
        public String error;
        /**
         * Null when the answer had no body or when the request failed.
         */
        public byte[] body;

        public Result(String url) {
            this.url = url;
        }

        /**
         * Keeps the exception's class and message as text; completed stays false.
         */
        public void fail(int errorCode, Exception e) {
            this.errorCode = errorCode;
            this.error = e.toString();
        }

        public boolean isCompleted() {
            return completed;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getError() {
            return error;
        }

        public byte[] getBody() {
            return body;
        }

        public String getUrl() {
            return url;
        }
    }
}

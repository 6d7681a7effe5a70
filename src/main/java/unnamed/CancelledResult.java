/*
 * Builds the failure responses of the upload steps and sorts status codes and exceptions into the
 * upload SDK's network codes.
 */
package unnamed;

import com.qiniu.android.http.ResponseInfo;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Error codes of the upload steps, with the network codes of the upload SDK; -999 stands for
 * anything else.
 */
public class CancelledResult {

    /**
     * A response whose error has step "cancel" and code ResponseInfo.Cancelled.
     */
    public static PuffApi.CallResponse create() {
        return new PuffApi.CallResponse(new PuffApi.CallError("cancel", "Upload cancelled", ResponseInfo.Cancelled));
    }

    /**
     * ConnectException is itself a SocketException, so it must be tested before SocketException or
     * it would map to NetworkConnectionLost.
     */
    public static int getErrorCode(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return ResponseInfo.TimedOut;
        } else if (t instanceof UnknownHostException) {
            return ResponseInfo.UnknownHost;
        } else if (t instanceof ConnectException) {
            return ResponseInfo.CannotConnectToHost;
        } else if (t instanceof SocketException) {
            return ResponseInfo.NetworkConnectionLost;
        }
        // Any other throwable, and null, land here.
        return -999;
    }

    /**
     * A call cut off before any answer: no network, timed out, host unknown or unreachable,
     * connection lost.
     */
    public static boolean isCancelled(int statusCode) {
        return statusCode == ResponseInfo.NetworkError || statusCode == ResponseInfo.TimedOut
                || statusCode == ResponseInfo.UnknownHost || statusCode == ResponseInfo.CannotConnectToHost
                || statusCode == ResponseInfo.NetworkConnectionLost;
    }

    public static boolean isTransientError(int statusCode) {
        // Exactly the same codes as isCancelled.
        return isCancelled(statusCode);
    }

    /**
     * 5xx answers other than 579 (the callback of a stored file failed), and 996.
     */
    public static boolean isServerError(int statusCode) {
        // For example 503 and 996 give true, while 579, 600 and 404 give false.
        return (statusCode >= 500 && statusCode < 600 && statusCode != 579) || statusCode == 996;
    }

    /**
     * Both failures use step "upload" and differ only in code: InvalidFile here, InvalidToken
     * below.
     */
    public static PuffApi.CallResponse invalidFile(String message) {
        return new PuffApi.CallResponse(new PuffApi.CallError("upload", message, ResponseInfo.InvalidFile));
    }

    public static PuffApi.CallResponse invalidToken(String message) {
        return new PuffApi.CallResponse(new PuffApi.CallError("upload", message, ResponseInfo.InvalidToken));
    }
}

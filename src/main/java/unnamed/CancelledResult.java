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

    public static PuffApi.CallResponse create() {
        return new PuffApi.CallResponse(new PuffApi.CallError("cancel", "Upload cancelled", ResponseInfo.Cancelled));
    }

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
        return -999;
    }
}

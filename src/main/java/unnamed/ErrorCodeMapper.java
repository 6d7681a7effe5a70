/*
 * Maps a failed upload's code to a statistics code: a cancelled upload gives -3 and any other
 * failure gives -2.
 */
package unnamed;

import com.qiniu.android.http.ResponseInfo;

/**
 * Result codes of the upload statistics: 0 success, -1 token failure, -2 upload failure, -3
 * cancelled.
 */
public class ErrorCodeMapper {

    public static int toStatisticCode(int failCode) {
        return failCode == ResponseInfo.Cancelled ? -3 : -2;
    }
}

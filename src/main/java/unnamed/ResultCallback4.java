/*
 * Single-method callback taking a header string, a ResponseInfo and a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface ResultCallback4 {
    void handleResult(String headerField, ResponseInfo jsonResponse, JSONObject param);
}

/*
 * Callback that receives a response's info object together with a JSON object.
 */
package unnamed;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface JsonHandler {
    void handle(ResponseInfo response, JSONObject json);
}

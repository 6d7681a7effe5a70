/*
 * Fills resultCode from the "resultcode" field of a JSON text. Empty text is ignored, and
 * malformed JSON is only logged, leaving the previous value in place.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回的对象
 */
public class ResponseResult {


    public String resultCode;


    public String getResultCode() {
        return resultCode;
    }


    public void parseJson(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            parseFromJson(jsonObject);
        } catch (JSONException e) {
            Logger.debug("ResponseResult", "fromJson(): JSONException");
        }
    }

    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing key still overwrites resultCode, using optString's default value.
        resultCode = jsonObject.optString("resultcode");
    }


}

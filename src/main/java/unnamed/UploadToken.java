/*
 * Parses an upload token of three colon-separated parts, decoding the third from URL-safe Base64
 * as a JSON policy. EMPTY is returned unless the split yields exactly three parts, the JSON
 * parses, "scope" is non-empty and "deadline" is non-zero. Only the full token string is kept, and
 * toString returns it.
 */
package unnamed;

import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadToken {

    public static UploadToken EMPTY = new UploadToken("", "", "");

    public final String token;

    public UploadToken(String returnUrl, String token, String ak) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }

    public static UploadToken parse(String token) {
        String[] tokenArray;
        try {
            // A null token makes split throw, and the catch turns that into EMPTY.
            tokenArray = token.split(":");
        } catch (Exception e) {
            return EMPTY;
        }
        if (tokenArray.length != 3) {
            return EMPTY;
        }
        byte[] policyBytes = UrlSafeBase64.decode(tokenArray[2]);
        JSONObject json;
        try {
            json = new JSONObject(new String(policyBytes));
        } catch (JSONException e) {
            return EMPTY;
        }
        if (json.optString("scope").equals("")) {
            return EMPTY;
        }
        if (json.optInt("deadline") == 0) {
            return EMPTY;
        }

        String returnUrl = json.optString("returnUrl");

        return new UploadToken(returnUrl, token, tokenArray[0]);
    }

}

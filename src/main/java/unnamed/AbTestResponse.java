/*
 * Holds one A/B test result (code, hit count, status, last refresh time) that parse reads from
 * JSON and writeTo writes back. writeTo uses the keys code, count, status and lr, so its output
 * can be read again with parse(..., true). The false branch reads the ab_code and hit_count keys
 * instead and leaves lastRefreshTime at 0.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AbTestResponse {

    public int code;
    public int count;
    public int status = 1;
    public long lastRefreshTime = 0;

    public AbTestResponse() {
    }

    /**
     * A missing or non-numeric code or ab_code makes getInt throw; the exception is printed and
     * the method returns null. A missing status falls back to 1 and a missing count to 0.
     */
    public static AbTestResponse parse(JSONObject jsStr, boolean isNeedRefresh) {
        try {
            AbTestResponse testResponse = new AbTestResponse();
            testResponse.status = jsStr.optInt("status", 1);
            if (isNeedRefresh) {
                testResponse.code = jsStr.getInt("code");
                testResponse.count = jsStr.optInt("count", 0);
                testResponse.lastRefreshTime = jsStr.optLong("lr", 0);
            } else {
                testResponse.code = jsStr.getInt("ab_code");
                testResponse.count = jsStr.optInt("hit_count", 0);
            }
            return testResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFinished() {
        return status == 5;
    }

    public AbTestResponse(int code, int count, int status) {
        this.code = code;
        this.count = count;
        this.status = status;
    }

    public void writeTo(JSONStringer js) {
        try {
            js.object()
                    .key("code").value(this.code)
                    .key("count").value(this.count)
                    .key("status").value(this.status)
                    .key("lr").value(this.lastRefreshTime)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only count and lastRefreshTime are cleared; code and status keep their values.
     */
    public void reset() {
        count = 0;
        lastRefreshTime = 0;
    }
}

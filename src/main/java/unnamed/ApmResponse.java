/*
 * Holds both a raw server answer and the outcome of an upload. fromBody is the only place that
 * sets success, reading the JSON "code" field. Failed uploads carry an info text or an error
 * message. The file results and the cached entries are attached by setters.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

/**
 * An apm server answer and the outcome of an apm upload: success when the server answered with
 * code 0; the info tells what happened otherwise.
 */
public class ApmResponse {
    public int httpCode;
    public byte[] body;
    public boolean success;
    public String info;
    public String errorMessage;
    public List<ApmEntry> entries;
    public List<JSONObject> fileResults;

    /**
     * Reads the server's JSON answer, {"code": 0} on success; a missing or unreadable body fails.
     */
    public static ApmResponse fromBody(byte[] body) {
        ApmResponse result = new ApmResponse();
        result.body = body;
        // A null body gives success false and the error "no response".
        if (body == null) {
            result.errorMessage = "no response";
            return result;
        }
        JsonMap.JsonWrapper json = JsonMap.wrap(new String(body));
        // A missing or non-numeric code reads as -1 and fails, so only an explicit 0 succeeds.
        result.success = json.getInt("code", -1) == 0;
        // The error is null when the answer has no "error" field.
        result.errorMessage = json.getString("error", null);
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public byte[] getBody() {
        return body;
    }

    public String getResponseText() {
        return body == null ? null : new String(body);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setEntries(List<ApmEntry> entries) {
        this.entries = entries;
    }

    public void setJsonItems(List<JSONObject> items) {
        // setJsonItems and setFileResults write the same field, so the later call wins.
        this.fileResults = items;
    }

    public void setFileResults(List<JSONObject> results) {
        this.fileResults = results;
    }
}

/*
 * Turns the per-file JSON results into array text; a null list and an empty list both give an
 * empty string.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The results of the files sent with an apm report, as JSON array text ("" without files).
 */
public final class ExtraInfoBuilder {
    public static String buildExtraInfo(List<JSONObject> fileResults) {
        return fileResults == null || fileResults.isEmpty() ? "" : new JSONArray(fileResults).toString();
    }
}

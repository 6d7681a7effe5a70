package unnamed;

import org.json.JSONObject;

/**
 * Receives a header value, the parsed response and the request parameters together.
 */
public interface ResultCallback4 {
    void handleResult(String headerField, JsonResponse jsonResponse, JSONObject param);
}

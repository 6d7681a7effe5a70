package unnamed;

import org.json.JSONObject;

/**
 * Callback invoked with a response and a JSON object.
 */
public interface JsonHandler {
    void handle(JsonResponse response, JSONObject json);
}

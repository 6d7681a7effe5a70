package unnamed;

import java.util.List;

import org.json.JSONObject;

public interface JsonResultHandler {
    void onResults(List<JSONObject> results);

    /**
     * May throw any exception, so callers must handle Exception.
     */
    HttpResponse handleRequest(HttpRequest query) throws Exception;
}

/*
 * Receives JSON results and turns an HttpRequest into an OkHttp Response.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

import okhttp3.Response;

public interface JsonResultHandler {
    void onResults(List<JSONObject> results);

    Response handleRequest(HttpRequest query) throws Exception;
}

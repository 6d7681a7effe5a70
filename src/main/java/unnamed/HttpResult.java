/*
 * Immutable pair of an HttpRequest and the OkHttp Response answering it, with getters that read
 * straight from the response.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A reply of the account SDK's HTTP client, paired with the request it answers.
 */
public class HttpResult {
    public final HttpRequest request;
    public final Response response;

    public HttpResult(HttpRequest request, Response response) {
        this.request = request;
        this.response = response;
    }

    public HttpResult getEntity() {
        return this;
    }

    /**
     * May be null, for example for a response without a body.
     */
    public ResponseBody getSource() {
        return response.body();
    }

    /**
     * ResponseBody.string reads the whole body and closes it, so the body can be read only once.
     */
    public String getBody() throws java.io.IOException {
        return response.body() == null ? "" : response.body().string();
    }

    public int getStatusCode() {
        return response.code();
    }

    /**
     * Repeated headers keep every value in their list.
     */
    public Map<String, List<String>> getHeaders() {
        return response.headers().toMultimap();
    }
}

/*
 * Mutable description of one HTTP call that HttpManager.build reads field by field. Headers, plain
 * params and already-encoded params sit in three separate maps, each keeping insertion order.
 * build sends entries in that order and POSTs whenever hasParams is true.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the account SDK's HTTP client (HttpManager): its address, headers and form
 * params. A request with params is sent as a form POST, one without as a GET.
 */
public class HttpRequest {
    public String url;
    /**
     * Order is kept, and putting a name again replaces its value rather than adding a second
     * header.
     */
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> encodedParams = new LinkedHashMap<>();

    public HttpRequest() {
    }

    /**
     * Values are turned into text with String.valueOf, so 5 becomes "5". A null value stays null,
     * and build later sends it as an empty string. A null map leaves params empty.
     */
    public HttpRequest(String url, Map<String, ?> params) {
        this.url = url;
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                this.params.put(param.getKey(), param.getValue() == null ? null : String.valueOf(param.getValue()));
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void header(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addEncodedParam(String name, String value) {
        encodedParams.put(name, value);
    }

    /**
     * Returns a copy, so changes to it never reach the request.
     */
    public HashMap<String, String> getHeaders() {
        return new HashMap<>(headers);
    }

    /**
     * A key whose value is null still counts, so it alone makes the request a POST.
     */
    public boolean hasParams() {
        return !params.isEmpty() || !encodedParams.isEmpty();
    }
}

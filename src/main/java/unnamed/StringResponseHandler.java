/*
 * Turns an HTTP result into string callbacks. handleResponse reads the whole body and passes the
 * status code, headers and text to onSuccess, while both request failures and IOExceptions from
 * reading the body go to onError.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class StringResponseHandler extends HttpCallHandler {

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString);

    public abstract void onError(HttpRequest request, Exception e);

    @Override
    public final void handleFailure(HttpRequest request, Exception exception) {
        // onError receives the request from getRequest rather than the request argument.
        onError(getRequest(), exception);
    }

    @Override
    public final void handleResponse(HttpResult response) {
        try {
            final StringBuffer sb = new StringBuffer(response.getEntity().getSource().string());
            onSuccess(response.getEntity().getStatusCode(), response.getHeaders(), sb.toString());
        } catch (IOException e1) {
            onError(getRequest(), e1);
        }
    }
}

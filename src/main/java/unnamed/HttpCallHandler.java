/*
 * Adapts an OkHttp Callback to two abstract hooks: failures go to handleFailure with the current
 * request, and responses are wrapped with that request into an HttpResult for handleResponse.
 * setRequest should run before the callback is handed to a call, since both paths read the request
 * field when OkHttp invokes them.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpCallHandler {
    public HttpRequest request;
    /**
     * OkHttp delivers these on its own threads, so subclass handlers run there too.
     */
    public Callback transportCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            handleFailure(HttpCallHandler.this.request, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            handleResponse(new HttpResult(HttpCallHandler.this.getRequest(), response));
        }
    };

    public abstract void handleFailure(HttpRequest request, Exception exception);

    public abstract void handleResponse(HttpResult responseWrapper);

    public HttpRequest getRequest() {
        return this.request;
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public Callback getCallback() {
        return this.transportCallback;
    }
}

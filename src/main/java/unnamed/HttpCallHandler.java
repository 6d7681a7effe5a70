package unnamed;

import java.io.IOException;

public abstract class HttpCallHandler {
    public HttpRequest request;
    /**
     * Routes transport callbacks to the subclass, pairing each response with the request stored on
     * this handler.
     */
    public HttpCallback callback = new HttpCallback() {
        @Override
        public void onFailure(HttpCall call, IOException e) {
            handleFailure(HttpCallHandler.this.request, e);
        }

        @Override
        public void onResponse(HttpCall call, HttpResponse response) throws IOException {
            // The request is read when the response arrives, so calling setRequest afterwards
            // changes what is paired.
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

    public HttpCallback getCallback() {
        return this.callback;
    }
}

/*
 * Builds the request body, posts it and hands the outcome to the callback, all on TaskExecutor's
 * thread; parseResponse then turns a received body into an ABTestingResponse.
 */
package unnamed;

import java.io.IOException;

/**
 * One request for the A/B codes: posts AbTestRequest's body to the A/B server on the SDK's thread
 * and reads the answer with ABTestingResponse.
 */
public class AbRequest {

    /**
     * A compulsory request is one the SDK must make now, not one it may skip.
     */
    public void execute(final HttpCallback callback, final boolean compulsory) {
        // The callback runs on TaskExecutor's thread, not on the caller's.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] body = AbTestRequest.buildRequest();
                // A body that cannot be built fails without any network call.
                if (body == null) {
                    callback.onFailure(new IOException("ABTesting request could not be built"));
                    return;
                }
                String url = AnalyticsManager.getInstance().getAbUrl();
                final HttpClient.Result result = HttpClient.create(url).post(url, body);
                if (!result.isCompleted()) {
                    callback.onFailure(new IOException(result.getError()));
                    return;
                }
                // Any completed request reaches onResponse whatever its HTTP code, so the callback
                // must check code() itself.
                callback.onResponse(new HttpCallback.HttpResponse() {
                    @Override
                    public int code() {
                        return result.getHttpCode();
                    }

                    @Override
                    public byte[] body() {
                        return result.getBody();
                    }
                });
            }
        });
    }

    public ABTestingResponse parseResponse(byte[] body) {
        return new ABTestingResponse(body);
    }
}

package unnamed;

import java.io.IOException;

/** Opens a connection to the target server and proceeds to the next interceptor. */
public final class ConnectInterceptor implements Interceptor {

    public final HttpClient2 client;

    public ConnectInterceptor(HttpClient2 client) {
        this.client = client;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        // Assumes every chain is a RealInterceptorChain. Any other Chain throws
        // ClassCastException.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpRequest2 request = realChain.request();
        StreamAllocation streamAllocation = realChain.getStreamAllocation();

        // Non-GET requests get the extensive health checks
        boolean doExtensiveHealthChecks = !request.method().equals("GET");
        HttpCodec httpCodec = streamAllocation.newCodec(client, chain, doExtensiveHealthChecks);
        Connection connection = streamAllocation.connection();

        // The request is forwarded unchanged. Only the stream allocation, codec and connection are
        // attached for later interceptors.
        return realChain.proceed(request, streamAllocation, httpCodec, connection);
    }
}

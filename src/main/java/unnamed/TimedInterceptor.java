/*
 * Times each request passed down the chain and reports the elapsed time to an optional listener.
 * Any exception is also reported before it is rethrown.
 */
package unnamed;

import java.io.IOException;

public class TimedInterceptor implements Interceptor {
    public MetricsListener listener;

    @Override
    public HttpResponse interceptWithTiming(Interceptor.Chain chain) throws IOException {
        long startTime = System.nanoTime();

        HttpRequest2 request = null;
        String host = null;

        try {
            request = chain.request();
            return chain.proceed(request);
        } catch (Exception exp) {
            if (listener != null) {
                if (request != null && request.getUrl() != null) {
                    host = request.getUrl().toString();
                }
                // The host stays null when the request or its URL is missing; the listener still
                // receives the error.
                listener.reportError(host, exp);
            }
            throw exp;
        } finally {
            // the duration is reported for successful and failed requests alike
            long timeTaken = System.nanoTime();
            if (listener != null) {
                String url = request != null && request.getUrl() != null ? request.getUrl().toString() : host;
                // Dividing nanoseconds by 1E06 gives milliseconds, so 2,500,000 ns is reported as
                // 2.5.
                listener.reportDuration(url,
                        (float) ((timeTaken - startTime) / 1E06));
            }
        }
    }
}

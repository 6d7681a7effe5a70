/*
 * Generic listener that gets one call for each finished upload request, whether it succeeded or
 * not.
 */
package unnamed;

/**
 * Told the outcome of each upload request of the SDK: address, answer text, time taken, HTTP code
 * and error.
 */
public interface EventSink<T> {
    void onResponse(String url, String body, long time, int code, String error);
}

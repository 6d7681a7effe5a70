/*
 * Reports either a transport failure or a response, with its status code and raw body bytes.
 */
package unnamed;

/**
 * Told how an A/B request ended: the server's answer, or the failure that kept it from one.
 */
public interface HttpCallback {
    void onFailure(Exception e);

    void onResponse(HttpResponse response);

    interface HttpResponse {
        int code();

        byte[] body();
    }
}

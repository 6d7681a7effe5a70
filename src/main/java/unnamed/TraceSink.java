/*
 * Three operations: two ways to run a batch of requests with a listener, and one cancel by name.
 */
package unnamed;

/**
 * Runs the social platforms' HTTP requests (RequestManager): a batch in the background or on the
 * calling thread, and cancels by address (or "ALL").
 */
public interface TraceSink {
    void recordBatch(TransferListener listener, HttpRequest... requests);

    void record(TransferListener listener, HttpRequest... requests);

    void setName(String name);
}

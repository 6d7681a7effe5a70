/*
 * Plain holder that ties a timestamp and a label to an HttpRequest. All fields are public and
 * mutable.
 */
package unnamed;

public class Payload {
    public long timestamp;
    public String label;

    public HttpRequest payload;

    public Payload(long timestamp, String label, HttpRequest payload) {
        this.timestamp = timestamp;
        this.label = label;
        this.payload = payload;
    }
}

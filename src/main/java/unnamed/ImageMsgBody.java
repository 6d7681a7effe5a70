/*
 * Read-only view over the protobuf image body. Each getter reads the underlying message directly.
 */
package unnamed;

/**
 * Body of an image message (type 2): the image url and its size secret.
 */
public class ImageMsgBody {
    private final Message$ImageMsgBody body;

    public ImageMsgBody(Message$ImageMsgBody body) {
        this.body = body;
    }

    public String url() {
        return body.getUrl();
    }

    public String secret() {
        return body.getSecret();
    }

    /**
     * Passes the body's extra field through unchanged.
     */
    public String getExtra() {
        return body.getExtra();
    }
}

/*
 * Read-only wrapper over a message body; text() and extra() pass straight through to the wrapped
 * object's getters.
 */
package unnamed;

/**
 * Body of a text message (type 1).
 */
public class TextMsgBody {
    private final Message$TextMsgBody body;

    public TextMsgBody(Message$TextMsgBody body) {
        this.body = body;
    }

    public String text() {
        return body.getText();
    }

    public String extra() {
        return body.getExtra();
    }
}

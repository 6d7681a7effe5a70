/*
 * Immutable pair of a result code and a message list; the list is kept as passed in, so the code
 * that builds it decides its order and emptiness.
 */
package unnamed;

import java.util.List;

/**
 * The pulled unread messages, oldest first; empty when the pull failed (code then tells why).
 */
public class RespUnreadMessage {
    private final int code;
    private final List<IMMsg> messages;

    public RespUnreadMessage(int code, List<IMMsg> messages) {
        this.code = code;
        this.messages = messages;
    }

    public int getCode() {
        return code;
    }

    public List<IMMsg> getMessages() {
        return messages;
    }
}

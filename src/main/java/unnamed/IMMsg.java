/*
 * Read-only view over one protobuf message record. Each getter reads the record anew, and getBody
 * and getSenderInfo build fresh wrapper objects on every call.
 */
package unnamed;

import com.renvozo.library.im.protobuf.Message$MsgBody;

/**
 * A message received from the server. Its body is a TextMsgBody for type 1, an ImageMsgBody for
 * type 2, and null for the other types.
 */
public class IMMsg {
    private final Message$ContactMsgMeta meta;

    public IMMsg(Message$ContactMsgMeta meta) {
        this.meta = meta;
    }

    public long getId() {
        return meta.getMsgId();
    }

    public int getType() {
        return meta.getMsgType();
    }

    public int getChatType() {
        return meta.getSessionType();
    }

    public long time() {
        return meta.getSendTime();
    }

    /**
     * A new IMUserInfo is created on every call from the sender fields.
     */
    public IMUserInfo getSenderInfo() {
        return new IMUserInfo(meta.getSenderId(), meta.getSenderName(), meta.getSenderAvatar());
    }

    /**
     * The branch follows which body case the protobuf holds, not getType. A body that is not set,
     * or any other case, gives null.
     */
    public Object getBody() {
        Message$MsgBody body = meta.getBody();
        switch (body.getBodyCase()) {
            case TEXT_MSG_BODY:
                return new TextMsgBody(body.getTextMsgBody());
            case IMAGE_MSG_BODY:
                return new ImageMsgBody(body.getImageMsgBody());
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        // Prints only the sender's id, not its name or avatar.
        return "IMMsg{id=" + getId() + ", type=" + getType() + ", sender=" + meta.getSenderId() + ", time=" + time() + "}";
    }
}

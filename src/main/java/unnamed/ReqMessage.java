/*
 * A message to one contact, sent through IMRequest. The factories build a text or image body, and
 * the private constructor wraps it in a meta carrying the sender, receiver, session type and
 * message type; body() sends that meta as it is. When the server's acknowledgement arrives,
 * response() copies the server-assigned id, time and sequence into this object, and error()
 * records code and msg. Either way the listener receives this same instance.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.Commons$Command;
import com.renvozo.library.im.protobuf.Commons$ServiceType;
import com.renvozo.library.im.protobuf.Message$MsgBody;
import com.renvozo.library.im.protobuf.Message$MsgType;
import com.renvozo.library.im.protobuf.base.PackageEntity;

/**
 * Sends one message to a contact. The server's acknowledgement sets msgId, sendTime and sequence;
 * a failure sets code (a Commons$ErrorCode number).
 */
public class ReqMessage extends IMRequest<ReqMessage, ReqMessage> {
    /**
     * Built once in the constructor, so each send of this object carries identical content.
     */
    private final Message$ContactMsgMeta meta;
    public long msgId;
    public long sendTime;
    public long sequence;
    public int code;
    public String msg = "";

    /**
     * Private, so every message is made through a factory that matches the message type to its
     * body.
     */
    private ReqMessage(IMUserInfo from, long toUid, int sessionType, Message$MsgType type, Message$MsgBody body) {
        super(Commons$ServiceType.RELATION_VALUE, Commons$Command.SEND_RELATION_VALUE);
        meta = Message$ContactMsgMeta.newBuilder()
                .setSenderId(from.getUid())
                .setSenderName(from.getName())
                .setSenderAvatar(from.getAvatar() == null ? "" : from.getAvatar())
                .setReceiverId(toUid)
                .setSessionType(sessionType)
                .setMsgType(type.getNumber())
                .setBody(body)
                .build();
    }

    /** A text message. */
    public static ReqMessage create(IMUserInfo from, long toUid, int sessionType, String text, String ext) {
        // For example, text "hi" with ext "" gives a TEXT message whose body holds only the text.
        Message$TextMsgBody body = Message$TextMsgBody.newBuilder().setText(text).setExtra(ext).build();
        return new ReqMessage(from, toUid, sessionType, Message$MsgType.TEXT,
                Message$MsgBody.newBuilder().setTextMsgBody(body).build());
    }

    /** An image message: the image's name, url and size secret. */
    public static ReqMessage create(IMUserInfo from, long toUid, int sessionType, String name, String url, String secret, String ext) {
        Message$ImageMsgBody body = Message$ImageMsgBody.newBuilder().setName(name).setUrl(url).setSecret(secret).setExtra(ext).build();
        return new ReqMessage(from, toUid, sessionType, Message$MsgType.IMAGE,
                Message$MsgBody.newBuilder().setImageMsgBody(body).build());
    }

    @Override
    protected GeneratedMessageLite<?, ?> body() {
        return meta;
    }

    @Override
    protected ReqMessage response(PackageEntity packet) throws InvalidProtocolBufferException {
        // The acknowledgement arrives as a meta of the same type, but only the three fields the
        // server assigns are copied.
        Message$ContactMsgMeta ack = Message$ContactMsgMeta.parseFrom(packet.getBody());
        msgId = ack.getMsgId();
        sendTime = ack.getSendTime();
        sequence = ack.getSequence();
        // Returns this, so the caller's object now holds the server's values.
        return this;
    }

    @Override
    protected ReqMessage error(int code, String msg) {
        // On failure msgId, sendTime and sequence stay 0.
        this.code = code;
        this.msg = msg;
        return this;
    }
}

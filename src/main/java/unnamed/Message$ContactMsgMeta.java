/*
 * A protobuf-lite message of ten scalar, string and nested fields for one contact message. writeTo
 * and getSerializedSize must list the same fields with the same skip-if-default tests, or the size
 * taken before writing would not match the bytes written. dynamicMethod serves the lite runtime:
 * it builds instances, merges another message field by field, parses from a stream and hands out
 * the shared parser. Builder changes its own copy of the message through copyOnWrite, and the
 * static newBuilder starts it from the default instance.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.renvozo.library.im.protobuf.Message$MsgBody;
import java.io.IOException;

/**
 * 单聊消息: one message between two contacts, as sent, acknowledged (msgId, sendTime and
 * sequence set by the server), pushed and pulled.
 */
public final class Message$ContactMsgMeta extends GeneratedMessageLite<Message$ContactMsgMeta, Message$ContactMsgMeta.Builder> implements MessageLiteOrBuilder {
    public static final Message$ContactMsgMeta DEFAULT_INSTANCE = new Message$ContactMsgMeta();
    public static volatile Parser<Message$ContactMsgMeta> PARSER;
    /**
     * Fields start at their defaults (0, empty text, null body); a default value is treated as
     * unset and is never written.
     */
    public long msgId_ = 0L;
    public long senderId_ = 0L;
    public long receiverId_ = 0L;
    public long sendTime_ = 0L;
    public int msgType_ = 0;
    /**
     * body_ stays null until set or parsed; getBody substitutes the default body, so callers never
     * see null.
     */
    public Message$MsgBody body_;
    public long sequence_ = 0L;
    public String senderName_ = "";
    public String senderAvatar_ = "";
    public int sessionType_ = 0;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Message$ContactMsgMeta getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Message$ContactMsgMeta> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Throws InvalidProtocolBufferException on malformed bytes; fields missing from the input come
     * back at their defaults.
     */
    public static Message$ContactMsgMeta parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public long getMsgId() {
        return msgId_;
    }

    public long getSenderId() {
        return senderId_;
    }

    public long getReceiverId() {
        return receiverId_;
    }

    public long getSendTime() {
        return sendTime_;
    }

    public int getMsgType() {
        return msgType_;
    }

    public Message$MsgBody getBody() {
        return body_ == null ? Message$MsgBody.getDefaultInstance() : body_;
    }

    public long getSequence() {
        return sequence_;
    }

    public String getSenderName() {
        return senderName_;
    }

    public String getSenderAvatar() {
        return senderAvatar_;
    }

    public int getSessionType() {
        return sessionType_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in field-number order and zero or empty values are skipped, so a message
        // holding only msgId 300 writes 3 bytes: tag 8 and a two-byte varint.
        if (msgId_ != 0L) {
            output.writeInt64(1, msgId_);
        }
        if (senderId_ != 0L) {
            output.writeInt64(2, senderId_);
        }
        if (receiverId_ != 0L) {
            output.writeInt64(3, receiverId_);
        }
        if (sendTime_ != 0L) {
            output.writeInt64(4, sendTime_);
        }
        // Enums are written as their int value, so numbers unknown to the enum type still
        // round-trip.
        if (msgType_ != 0) {
            output.writeEnum(5, msgType_);
        }
        // The body is written whenever it was set, even when it equals the default; an empty body
        // still costs two bytes, tag 50 and length 0.
        if (body_ != null) {
            output.writeMessage(6, getBody());
        }
        if (sequence_ != 0L) {
            output.writeInt64(7, sequence_);
        }
        // The strings must be non-null here, since isEmpty is called on each.
        if (!senderName_.isEmpty()) {
            output.writeString(8, senderName_);
        }
        if (!senderAvatar_.isEmpty()) {
            output.writeString(9, senderAvatar_);
        }
        if (sessionType_ != 0) {
            output.writeEnum(10, sessionType_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; after the first call the cached total is returned without
        // looking at the fields again.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (msgId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(1, msgId_);
        }
        // Each int64 costs one tag byte plus a varint of 1 to 10 bytes; a negative id always takes
        // 10.
        if (senderId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(2, senderId_);
        }
        if (receiverId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(3, receiverId_);
        }
        if (sendTime_ != 0L) {
            size += CodedOutputStream.computeInt64Size(4, sendTime_);
        }
        if (msgType_ != 0) {
            size += CodedOutputStream.computeEnumSize(5, msgType_);
        }
        if (body_ != null) {
            size += CodedOutputStream.computeMessageSize(6, getBody());
        }
        if (sequence_ != 0L) {
            size += CodedOutputStream.computeInt64Size(7, sequence_);
        }
        if (!senderName_.isEmpty()) {
            // A string costs the tag, a length varint and its UTF-8 bytes: senderName "ab" adds 1
            // + 1 + 2 = 4.
            size += CodedOutputStream.computeStringSize(8, senderName_);
        }
        if (!senderAvatar_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, senderAvatar_);
        }
        if (sessionType_ != 0) {
            size += CodedOutputStream.computeEnumSize(10, sessionType_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$ContactMsgMeta();
            case IS_INITIALIZED:
                // Non-null means initialized; there are no required fields to check.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Message$ContactMsgMeta other = (Message$ContactMsgMeta) arg1;
                // Each field is visited with flags saying whether it is non-default on this side
                // and on the other, so a zero or empty value counts as unset and the visitor
                // decides which value wins.
                msgId_ = visitor.visitLong(msgId_ != 0L, msgId_, other.msgId_ != 0L, other.msgId_);
                senderId_ = visitor.visitLong(senderId_ != 0L, senderId_, other.senderId_ != 0L, other.senderId_);
                receiverId_ = visitor.visitLong(receiverId_ != 0L, receiverId_, other.receiverId_ != 0L, other.receiverId_);
                sendTime_ = visitor.visitLong(sendTime_ != 0L, sendTime_, other.sendTime_ != 0L, other.sendTime_);
                msgType_ = visitor.visitInt(msgType_ != 0, msgType_, other.msgType_ != 0, other.msgType_);
                // The body is visited as a whole message, so the visitor can merge it or replace
                // it.
                body_ = visitor.visitMessage(body_, other.body_);
                sequence_ = visitor.visitLong(sequence_ != 0L, sequence_, other.sequence_ != 0L, other.sequence_);
                senderName_ = visitor.visitString(!senderName_.isEmpty(), senderName_, !other.senderName_.isEmpty(), other.senderName_);
                senderAvatar_ = visitor.visitString(!senderAvatar_.isEmpty(), senderAvatar_, !other.senderAvatar_.isEmpty(), other.senderAvatar_);
                sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_, other.sessionType_ != 0, other.sessionType_);
                // Returns this, since the visit assigns its results to this instance's fields.
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number times 8 plus the wire type: field 1 varint
                        // gives 8, field 6 length-delimited gives 50, field 8 string gives 66.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // Tag 0 means the input is used up.
                                done = true;
                                break;
                            case 8:
                                msgId_ = input.readInt64();
                                break;
                            case 16:
                                senderId_ = input.readInt64();
                                break;
                            case 24:
                                receiverId_ = input.readInt64();
                                break;
                            case 32:
                                sendTime_ = input.readInt64();
                                break;
                            case 40:
                                // readEnum returns the raw number, which is kept even when no enum
                                // constant matches.
                                msgType_ = input.readEnum();
                                break;
                            case 50:
                                // A body already present is kept in a builder, so a second body
                                // field on the wire merges into it instead of replacing it.
                                Message$MsgBody.MsgBodyBuilder bodyBuilder = body_ == null ? null : body_.toBuilder();
                                body_ = input.readMessage(Message$MsgBody.parser(), extensionRegistry);
                                if (bodyBuilder != null) {
                                    bodyBuilder.mergeFrom(body_);
                                    body_ = bodyBuilder.buildPartial();
                                }
                                break;
                            case 56:
                                sequence_ = input.readInt64();
                                break;
                            case 66:
                                // Invalid UTF-8 makes readStringRequireUtf8 throw, which fails the
                                // parse.
                                senderName_ = input.readStringRequireUtf8();
                                break;
                            case 74:
                                senderAvatar_ = input.readStringRequireUtf8();
                                break;
                            case 80:
                                sessionType_ = input.readEnum();
                                break;
                            default:
                                // Fields this class does not know are skipped and dropped; an
                                // end-group tag makes skipField answer false and stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Errors leave as RuntimeException because dynamicMethod declares no checked
                    // exceptions; the cause carries this partly filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER creates one shared parser, even if
                // threads race on the first call.
                if (PARSER == null) {
                    synchronized (Message$ContactMsgMeta.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Message$ContactMsgMeta, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            // A new builder starts from the frozen default instance; copyOnWrite copies it before
            // the first change.
            super(DEFAULT_INSTANCE);
        }

        public Builder setMsgId(long value) {
            // copyOnWrite comes first so that a message already built from this builder is not
            // changed by later setters.
            copyOnWrite();
            instance.msgId_ = value;
            return this;
        }

        public Builder setSenderId(long value) {
            copyOnWrite();
            instance.senderId_ = value;
            return this;
        }

        public Builder setReceiverId(long value) {
            copyOnWrite();
            instance.receiverId_ = value;
            return this;
        }

        public Builder setSendTime(long value) {
            copyOnWrite();
            instance.sendTime_ = value;
            return this;
        }

        public Builder setMsgType(int value) {
            copyOnWrite();
            instance.msgType_ = value;
            return this;
        }

        /**
         * A null value clears the body, after which getBody answers the default again and writeTo
         * skips field 6.
         */
        public Builder setBody(Message$MsgBody value) {
            copyOnWrite();
            instance.body_ = value;
            return this;
        }

        public Builder setSequence(long value) {
            copyOnWrite();
            instance.sequence_ = value;
            return this;
        }

        /**
         * Stores the string as given; pass a non-null value, since writing, sizing and visiting
         * call isEmpty on it.
         */
        public Builder setSenderName(String value) {
            copyOnWrite();
            instance.senderName_ = value;
            return this;
        }

        public Builder setSenderAvatar(String value) {
            copyOnWrite();
            instance.senderAvatar_ = value;
            return this;
        }

        /**
         * Like setMsgType, this takes the raw enum number unchecked.
         */
        public Builder setSessionType(int value) {
            copyOnWrite();
            instance.sessionType_ = value;
            return this;
        }
    }
}

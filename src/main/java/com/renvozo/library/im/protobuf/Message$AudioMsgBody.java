package com.renvozo.library.im.protobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import unnamed.Message$AudioFileBody;
import com.google.protobuf.Internal;

/**
 * 音频消息体
 */
public final class Message$AudioMsgBody extends GeneratedMessageLite<Message$AudioMsgBody, Message$AudioMsgBody.AudioMsgBodyBuilder>
        implements MessageLiteOrBuilder {
    public static volatile Parser<Message$AudioMsgBody> PARSER;
    public static final Message$AudioMsgBody DEFAULT_INSTANCE = new Message$AudioMsgBody();
    // oneof value: String for CONTENT, Message$AudioFileBody for FILE_MSG_BODY
    public Object bodyValue;
    public int bodyCase = 0;
    public String note = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class AudioMsgBodyBuilder extends GeneratedMessageLite.Builder<Message$AudioMsgBody, Message$AudioMsgBody.AudioMsgBodyBuilder>
            implements MessageLiteOrBuilder {

        public Message$AudioMsgBody.AudioMsgBodyBuilder setFileMsgBody(Message$AudioFileBody value) {
            copyOnWrite();
            Message$AudioMsgBody.setFileMsgBody((Message$AudioMsgBody) instance, value);
            return this;
        }

        public Message$AudioMsgBody.AudioMsgBodyBuilder setContent(String value) {
            copyOnWrite();
            Message$AudioMsgBody.setContent((Message$AudioMsgBody) instance, value);
            return this;
        }

        public AudioMsgBodyBuilder() {
            super(Message$AudioMsgBody.defaultInstanceForBuilder());
        }
    }

    public enum AudioMsgBodyCase implements Internal.EnumLite {
        CONTENT(1),
        FILE_MSG_BODY(2),
        AUDIOMSGBODY_NOT_SET(0);

        public final int value;

        AudioMsgBodyCase(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        @Deprecated
        public static AudioMsgBodyCase valueOf(int value) {
            return forNumber(value);
        }

        public static AudioMsgBodyCase forNumber(int value) {
            switch (value) {
                case 0: {
                    return AUDIOMSGBODY_NOT_SET;
                }
                case 1: {
                    return CONTENT;
                }
                case 2: {
                    return FILE_MSG_BODY;
                }
            }
            return null;
        }

    }

    public static Message$AudioMsgBody defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static Message$AudioMsgBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Message$AudioMsgBody.AudioMsgBodyBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<Message$AudioMsgBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public String getNote() {
        return note;
    }

    public Message$AudioFileBody getFileMsgBody() {
        if (bodyCase == 2) {
            return (Message$AudioFileBody) bodyValue;
        }
        return Message$AudioFileBody.getDefaultInstance();
    }

    public static void setContent(Message$AudioMsgBody body, String value) {
        body.setContent(value);
    }

    public static void setFileMsgBody(Message$AudioMsgBody body, Message$AudioFileBody value) {
        body.setFileMsgBody(value);
    }

    public AudioMsgBodyCase getBodyCase() {
        return AudioMsgBodyCase.forNumber(bodyCase);
    }

    public String getContent() {
        return bodyCase == 1 ? (String) bodyValue : "";
    }

    public final void setContent(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bodyCase = 1;
        this.bodyValue = value;
    }

    public final void setFileMsgBody(Message$AudioFileBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 2;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (bodyCase == 1) {
            output.writeString(1, getContent());
        }
        if (bodyCase == 2) {
            output.writeMessage(2, (Message$AudioFileBody) bodyValue);
        }
        if (!note.isEmpty()) {
            output.writeString(3, getNote());
        }
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if (bodyCase == 1) {
            size = 0 + CodedOutputStream.computeStringSize(1, getContent());
        }
        if (bodyCase == 2) {
            size += CodedOutputStream.computeMessageSize(2, (Message$AudioFileBody) bodyValue);
        }
        if (!note.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getNote());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$AudioMsgBody();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Message$AudioMsgBody.AudioMsgBodyBuilder();
            case VISIT:
                {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Message$AudioMsgBody other = (Message$AudioMsgBody) arg1;
                    note = visitor.visitString(!note.isEmpty(), note, !other.note.isEmpty(), other.note);
                    switch (other.getBodyCase()) {
                        case CONTENT:
                            this.bodyValue = visitor.visitOneofString(this.bodyCase == 1 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case FILE_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 2 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case AUDIOMSGBODY_NOT_SET:
                            visitor.visitOneofNotSet(this.bodyCase != 0 ? true : done);
                            break;
                        default:
                            break;
                    }
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        int otherCase = other.bodyCase;
                        if (otherCase != 0) {
                            this.bodyCase = otherCase;
                        }
                    }
                    return this;
                }
            case MERGE_FROM_STREAM:
                {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            try {
                                int tag = input.readTag();
                                if (tag != 0) {
                                    if (tag == 10) {
                                        String value = input.readString();
                                        this.bodyCase = 1;
                                        this.bodyValue = value;
                                        continue;
                                    }
                                    if (tag == 18) {
                                        GeneratedMessageLite.Builder subBuilder;
                                        if (this.bodyCase == 2) {
                                            subBuilder = (Message$AudioFileBody.Builder) ((Message$AudioFileBody) this.bodyValue).toBuilder();
                                        } else {
                                            subBuilder = null;
                                        }
                                        this.bodyValue = input.readMessage(Message$AudioFileBody.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom((Message$AudioFileBody) this.bodyValue);
                                            this.bodyValue = subBuilder.buildPartial();
                                        }
                                        this.bodyCase = 2;
                                        continue;
                                    }
                                    if (tag == 26) {
                                        note = input.readString();
                                        continue;
                                    }
                                    if (input.skipField(tag)) {
                                        continue;
                                    }
                                }
                                done = true;
                            } catch (InvalidProtocolBufferException e) {
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                            }
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    break;
                }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Message$AudioMsgBody.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

}

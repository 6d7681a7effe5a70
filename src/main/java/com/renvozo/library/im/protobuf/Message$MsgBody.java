package com.renvozo.library.im.protobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import unnamed.Message$DoodleMsgBody;
import unnamed.Message$EmoticonMsgBody;
import unnamed.Message$FileMsgBody;
import unnamed.Message$ImageMsgBody;
import unnamed.Message$InstructionMsgBody;
import unnamed.Message$LBSMsgBody;
import unnamed.Message$NotificationMsgBody;
import unnamed.Message$TextMsgBody;
import unnamed.Message$VideoMsgBody;
import com.google.protobuf.Internal;

/**
 * 消息体
 */
public final class Message$MsgBody extends GeneratedMessageLite<Message$MsgBody, Message$MsgBody.MsgBodyBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<Message$MsgBody> PARSER;
    public static final Message$MsgBody DEFAULT_INSTANCE = new Message$MsgBody();
    // oneof value; its type follows bodyCase
    public Object bodyValue;
    public int bodyCase = 0;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static void setCustomMsgBody(Message$MsgBody body, String value) {
        body.setCustomMsgBody(value);
    }

    public static Message$MsgBody defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static Message$MsgBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Message$MsgBody.MsgBodyBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<Message$MsgBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public final void setCustomMsgBody(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bodyCase = 1;
        this.bodyValue = value;
    }

    public Message$AudioMsgBody getAudioMsgBody() {
        if (bodyCase == 5) {
            return (Message$AudioMsgBody) bodyValue;
        }
        return Message$AudioMsgBody.getDefaultInstance();
    }

    public BodyCase getBodyCase() {
        return BodyCase.forNumber(bodyCase);
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if (bodyCase == 1) {
            size = 0 + CodedOutputStream.computeStringSize(1, getCustomMsgBody());
        }
        if (bodyCase == 2) {
            size += CodedOutputStream.computeMessageSize(2, (Message$TextMsgBody) bodyValue);
        }
        if (bodyCase == 3) {
            size += CodedOutputStream.computeMessageSize(3, (Message$ImageMsgBody) bodyValue);
        }
        if (bodyCase == 4) {
            size += CodedOutputStream.computeMessageSize(4, (Message$VideoMsgBody) bodyValue);
        }
        if (bodyCase == 5) {
            size += CodedOutputStream.computeMessageSize(5, (Message$AudioMsgBody) bodyValue);
        }
        if (bodyCase == 6) {
            size += CodedOutputStream.computeMessageSize(6, (Message$DoodleMsgBody) bodyValue);
        }
        if (bodyCase == 7) {
            size += CodedOutputStream.computeMessageSize(7, (Message$EmoticonMsgBody) bodyValue);
        }
        if (bodyCase == 8) {
            size += CodedOutputStream.computeMessageSize(8, (Message$LBSMsgBody) bodyValue);
        }
        if (bodyCase == 9) {
            size += CodedOutputStream.computeMessageSize(9, (Message$FileMsgBody) bodyValue);
        }
        if (bodyCase == 10) {
            size += CodedOutputStream.computeMessageSize(10, (Message$InstructionMsgBody) bodyValue);
        }
        if (bodyCase == 11) {
            size += CodedOutputStream.computeMessageSize(11, (Message$NotificationMsgBody) bodyValue);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public String getCustomMsgBody() {
        return bodyCase == 1 ? (String) bodyValue : "";
    }

    public Message$DoodleMsgBody getDoodleMsgBody() {
        if (bodyCase == 6) {
            return (Message$DoodleMsgBody) bodyValue;
        }
        return Message$DoodleMsgBody.getDefaultInstance();
    }

    public Message$EmoticonMsgBody getEmoticonMsgBody() {
        if (bodyCase == 7) {
            return (Message$EmoticonMsgBody) bodyValue;
        }
        return Message$EmoticonMsgBody.getDefaultInstance();
    }

    public Message$FileMsgBody getFileMsgBody() {
        if (bodyCase == 9) {
            return (Message$FileMsgBody) bodyValue;
        }
        return Message$FileMsgBody.getDefaultInstance();
    }

    public Message$ImageMsgBody getImageMsgBody() {
        if (bodyCase == 3) {
            return (Message$ImageMsgBody) bodyValue;
        }
        return Message$ImageMsgBody.getDefaultInstance();
    }

    public Message$InstructionMsgBody getInstructionMsgBody() {
        if (bodyCase == 10) {
            return (Message$InstructionMsgBody) bodyValue;
        }
        return Message$InstructionMsgBody.getDefaultInstance();
    }

    public Message$LBSMsgBody getLbsMsgBody() {
        if (bodyCase == 8) {
            return (Message$LBSMsgBody) bodyValue;
        }
        return Message$LBSMsgBody.getDefaultInstance();
    }

    public Message$NotificationMsgBody getNotificationMsgBody() {
        if (bodyCase == 11) {
            return (Message$NotificationMsgBody) bodyValue;
        }
        return Message$NotificationMsgBody.getDefaultInstance();
    }

    public Message$TextMsgBody getTextMsgBody() {
        if (bodyCase == 2) {
            return (Message$TextMsgBody) bodyValue;
        }
        return Message$TextMsgBody.getDefaultInstance();
    }

    public Message$VideoMsgBody getVideoMsgBody() {
        if (bodyCase == 4) {
            return (Message$VideoMsgBody) bodyValue;
        }
        return Message$VideoMsgBody.getDefaultInstance();
    }

    public static void setTextMsgBody(Message$MsgBody body, Message$TextMsgBody value) {
        body.setTextMsgBody(value);
    }

    public static void setImageMsgBody(Message$MsgBody body, Message$ImageMsgBody value) {
        body.setImageMsgBody(value);
    }

    public static void setVideoMsgBody(Message$MsgBody body, Message$VideoMsgBody value) {
        body.setVideoMsgBody(value);
    }

    public static void setAudioMsgBody(Message$MsgBody body, Message$AudioMsgBody value) {
        body.setAudioMsgBody(value);
    }

    public static void setDoodleMsgBody(Message$MsgBody body, Message$DoodleMsgBody.Builder builder) {
        body.setDoodleMsgBody(builder);
    }

    public static void setEmoticonMsgBody(Message$MsgBody body, Message$EmoticonMsgBody value) {
        body.setEmoticonMsgBody(value);
    }

    public static void setLbsMsgBody(Message$MsgBody body, Message$LBSMsgBody value) {
        body.setLbsMsgBody(value);
    }

    public static void setFileMsgBody(Message$MsgBody body, Message$FileMsgBody value) {
        body.setFileMsgBody(value);
    }

    public static void setInstructionMsgBody(Message$MsgBody body, Message$InstructionMsgBody value) {
        body.setInstructionMsgBody(value);
    }

    public static void setNotificationMsgBody(Message$MsgBody body, Message$NotificationMsgBody value) {
        body.setNotificationMsgBody(value);
    }

    public final void setTextMsgBody(Message$TextMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 2;
    }

    public final void setImageMsgBody(Message$ImageMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 3;
    }

    public final void setVideoMsgBody(Message$VideoMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 4;
    }

    public final void setAudioMsgBody(Message$AudioMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 5;
    }

    public final void setDoodleMsgBody(Message$DoodleMsgBody.Builder builder) {
        bodyValue = builder.build();
        bodyCase = 6;
    }

    public final void setEmoticonMsgBody(Message$EmoticonMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 7;
    }

    public final void setLbsMsgBody(Message$LBSMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 8;
    }

    public final void setFileMsgBody(Message$FileMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 9;
    }

    public final void setInstructionMsgBody(Message$InstructionMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 10;
    }

    public final void setNotificationMsgBody(Message$NotificationMsgBody value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bodyValue = value;
        bodyCase = 11;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (bodyCase == 1) {
            output.writeString(1, getCustomMsgBody());
        }
        if (bodyCase == 2) {
            output.writeMessage(2, (Message$TextMsgBody) bodyValue);
        }
        if (bodyCase == 3) {
            output.writeMessage(3, (Message$ImageMsgBody) bodyValue);
        }
        if (bodyCase == 4) {
            output.writeMessage(4, (Message$VideoMsgBody) bodyValue);
        }
        if (bodyCase == 5) {
            output.writeMessage(5, (Message$AudioMsgBody) bodyValue);
        }
        if (bodyCase == 6) {
            output.writeMessage(6, (Message$DoodleMsgBody) bodyValue);
        }
        if (bodyCase == 7) {
            output.writeMessage(7, (Message$EmoticonMsgBody) bodyValue);
        }
        if (bodyCase == 8) {
            output.writeMessage(8, (Message$LBSMsgBody) bodyValue);
        }
        if (bodyCase == 9) {
            output.writeMessage(9, (Message$FileMsgBody) bodyValue);
        }
        if (bodyCase == 10) {
            output.writeMessage(10, (Message$InstructionMsgBody) bodyValue);
        }
        if (bodyCase == 11) {
            output.writeMessage(11, (Message$NotificationMsgBody) bodyValue);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$MsgBody();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Message$MsgBody.MsgBodyBuilder();
            case VISIT:
                {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Message$MsgBody other = (Message$MsgBody) arg1;
                    switch (other.getBodyCase()) {
                        case CUSTOM_MSG_BODY:
                            this.bodyValue = visitor.visitOneofString(this.bodyCase == 1 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case TEXT_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 2 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case IMAGE_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 3 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case VIDEO_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 4 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case AUDIO_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 5 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case DOODLE_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 6 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case EMOTICON_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 7 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case LBS_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 8 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case FILE_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 9 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case INSTRUCTION_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 10 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case NOTIFICATION_MSG_BODY:
                            this.bodyValue = visitor.visitOneofMessage(this.bodyCase == 11 ? true : done, this.bodyValue, other.bodyValue);
                            break;
                        case BODY_NOT_SET:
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
                                switch (tag) {
                                    case 0:
                                        break;
                                    case 10:
                                        {
                                            String value = input.readString();
                                            this.bodyCase = 1;
                                            this.bodyValue = value;
                                            continue;
                                        }
                                    case 18:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 2) {
                                                subBuilder = (Message$TextMsgBody.Builder) ((Message$TextMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$TextMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$TextMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 2;
                                            continue;
                                        }
                                    case 26:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 3) {
                                                subBuilder = (Message$ImageMsgBody.Builder) ((Message$ImageMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$ImageMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$ImageMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 3;
                                            continue;
                                        }
                                    case 34:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 4) {
                                                subBuilder = (Message$VideoMsgBody.Builder) ((Message$VideoMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$VideoMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$VideoMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 4;
                                            continue;
                                        }
                                    case 42:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 5) {
                                                subBuilder = (Message$AudioMsgBody.AudioMsgBodyBuilder) ((Message$AudioMsgBody) this.bodyValue)
                                                        .toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$AudioMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$AudioMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 5;
                                            continue;
                                        }
                                    case 50:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 6) {
                                                subBuilder = (Message$DoodleMsgBody.Builder) ((Message$DoodleMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$DoodleMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$DoodleMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 6;
                                            continue;
                                        }
                                    case 58:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 7) {
                                                subBuilder = (Message$EmoticonMsgBody.Builder) ((Message$EmoticonMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$EmoticonMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$EmoticonMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 7;
                                            continue;
                                        }
                                    case 66:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 8) {
                                                subBuilder = (Message$LBSMsgBody.Builder) ((Message$LBSMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$LBSMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$LBSMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 8;
                                            continue;
                                        }
                                    case 74:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 9) {
                                                subBuilder = (Message$FileMsgBody.Builder) ((Message$FileMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$FileMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$FileMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 9;
                                            continue;
                                        }
                                    case 82:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 10) {
                                                subBuilder = (Message$InstructionMsgBody.Builder) ((Message$InstructionMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$InstructionMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$InstructionMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 10;
                                            continue;
                                        }
                                    case 90:
                                        {
                                            GeneratedMessageLite.Builder subBuilder;
                                            if (this.bodyCase == 11) {
                                                subBuilder = (Message$NotificationMsgBody.Builder) ((Message$NotificationMsgBody) this.bodyValue).toBuilder();
                                            } else {
                                                subBuilder = null;
                                            }
                                            this.bodyValue = input.readMessage(Message$NotificationMsgBody.parser(), extensionRegistry);
                                            if (subBuilder != null) {
                                                subBuilder.mergeFrom((Message$NotificationMsgBody) this.bodyValue);
                                                this.bodyValue = subBuilder.buildPartial();
                                            }
                                            this.bodyCase = 11;
                                            continue;
                                        }
                                    default:
                                        if (!input.skipField(tag)) {
                                            break;
                                        }
                                        continue;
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
                    synchronized (Message$MsgBody.class) {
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

    public static final class MsgBodyBuilder extends GeneratedMessageLite.Builder<Message$MsgBody, Message$MsgBody.MsgBodyBuilder> implements MessageLiteOrBuilder {

        public Message$MsgBody.MsgBodyBuilder setTextMsgBody(Message$TextMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setTextMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setCustomMsgBody(String value) {
            copyOnWrite();
            Message$MsgBody.setCustomMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public MsgBodyBuilder() {
            super(Message$MsgBody.defaultInstanceForBuilder());
        }

        public Message$MsgBody.MsgBodyBuilder setImageMsgBody(Message$ImageMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setImageMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setVideoMsgBody(Message$VideoMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setVideoMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setAudioMsgBody(Message$AudioMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setAudioMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setDoodleMsgBody(Message$DoodleMsgBody.Builder builder) {
            copyOnWrite();
            Message$MsgBody.setDoodleMsgBody((Message$MsgBody) instance, builder);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setEmoticonMsgBody(Message$EmoticonMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setEmoticonMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setLbsMsgBody(Message$LBSMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setLbsMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setFileMsgBody(Message$FileMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setFileMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setInstructionMsgBody(Message$InstructionMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setInstructionMsgBody((Message$MsgBody) instance, value);
            return this;
        }

        public Message$MsgBody.MsgBodyBuilder setNotificationMsgBody(Message$NotificationMsgBody value) {
            copyOnWrite();
            Message$MsgBody.setNotificationMsgBody((Message$MsgBody) instance, value);
            return this;
        }
    }

    public enum BodyCase
    implements Internal.EnumLite {
        CUSTOM_MSG_BODY(1),
        TEXT_MSG_BODY(2),
        IMAGE_MSG_BODY(3),
        VIDEO_MSG_BODY(4),
        AUDIO_MSG_BODY(5),
        DOODLE_MSG_BODY(6),
        EMOTICON_MSG_BODY(7),
        LBS_MSG_BODY(8),
        FILE_MSG_BODY(9),
        INSTRUCTION_MSG_BODY(10),
        NOTIFICATION_MSG_BODY(11),
        BODY_NOT_SET(0);

        public final int value;

        BodyCase(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        @Deprecated
        public static Message$MsgBody.BodyCase valueOf(int value) {
            return forNumber(value);
        }

        public static Message$MsgBody.BodyCase forNumber(int value) {
            switch (value) {
                case 0: {
                    return BODY_NOT_SET;
                }
                case 1: {
                    return CUSTOM_MSG_BODY;
                }
                case 2: {
                    return TEXT_MSG_BODY;
                }
                case 3: {
                    return IMAGE_MSG_BODY;
                }
                case 4: {
                    return VIDEO_MSG_BODY;
                }
                case 5: {
                    return AUDIO_MSG_BODY;
                }
                case 6: {
                    return DOODLE_MSG_BODY;
                }
                case 7: {
                    return EMOTICON_MSG_BODY;
                }
                case 8: {
                    return LBS_MSG_BODY;
                }
                case 9: {
                    return FILE_MSG_BODY;
                }
                case 10: {
                    return INSTRUCTION_MSG_BODY;
                }
                case 11: {
                    return NOTIFICATION_MSG_BODY;
                }
            }
            return null;
        }

    }
}

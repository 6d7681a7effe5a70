package com.renvozo.library.im.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.io.IOException;
import java.util.List;
import unnamed.Message$ContactMsgMeta;

/**
 * The unread messages answering a Message$UnreadRelationReq, oldest first.
 */
public final class Message$UnreadRelationResp extends GeneratedMessageLite<Message$UnreadRelationResp, Message$UnreadRelationResp.Builder> implements MessageLiteOrBuilder {
    public static final Message$UnreadRelationResp DEFAULT_INSTANCE = new Message$UnreadRelationResp();
    public static volatile Parser<Message$UnreadRelationResp> PARSER;
    public Internal.ProtobufList<Message$ContactMsgMeta> msgs_ = emptyProtobufList();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Message$UnreadRelationResp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Message$UnreadRelationResp> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Message$UnreadRelationResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public List<Message$ContactMsgMeta> getMsgsList() {
        return msgs_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (Message$ContactMsgMeta element : msgs_) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (Message$ContactMsgMeta element : msgs_) {
            size += CodedOutputStream.computeMessageSize(1, element);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$UnreadRelationResp();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                msgs_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Message$UnreadRelationResp other = (Message$UnreadRelationResp) arg1;
                msgs_ = visitor.visitList(msgs_, other.msgs_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                if (!msgs_.isModifiable()) {
                                    msgs_ = GeneratedMessageLite.mutableCopy(msgs_);
                                }
                                msgs_.add(input.readMessage(Message$ContactMsgMeta.parser(), extensionRegistry));
                                break;
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Message$UnreadRelationResp.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<Message$UnreadRelationResp, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addMsgs(Message$ContactMsgMeta value) {
            copyOnWrite();
            if (!instance.msgs_.isModifiable()) {
                instance.msgs_ = GeneratedMessageLite.mutableCopy(instance.msgs_);
            }
            instance.msgs_.add(value);
            return this;
        }
    }
}

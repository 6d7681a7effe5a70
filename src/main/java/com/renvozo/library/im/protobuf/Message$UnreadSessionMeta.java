package com.renvozo.library.im.protobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import unnamed.Message$ContactMsgMeta;
import unnamed.Message$GroupMsgMeta;
import com.google.protobuf.Internal;

/**
 * 未读会话元数据
 */
public final class Message$UnreadSessionMeta extends GeneratedMessageLite<Message$UnreadSessionMeta, Message$UnreadSessionMeta.UnreadSessionMetaBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<Message$UnreadSessionMeta> PARSER;
    public static final Message$UnreadSessionMeta DEFAULT_INSTANCE = new Message$UnreadSessionMeta();
    // oneof value: Message$ContactMsgMeta for CONTACT_MSG, Message$GroupMsgMeta for GROUP_MSG
    public Object latestMsg;
    public long latestSendTime;
    public int unreadCount;
    public int latestMsgCase = 0;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Message$UnreadSessionMeta defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static Message$UnreadSessionMeta getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        long sendTime = this.latestSendTime;
        if (sendTime != 0L) {
            output.writeInt64(1, sendTime);
        }
        int count = this.unreadCount;
        if (count != 0) {
            output.writeInt32(2, count);
        }
        if (latestMsgCase == 3) {
            output.writeMessage(3, (Message$ContactMsgMeta) latestMsg);
        }
        if (latestMsgCase == 4) {
            output.writeMessage(4, (Message$GroupMsgMeta) latestMsg);
        }
    }

    public Message$ContactMsgMeta getLatestSendnotification() {
        if (latestMsgCase == 3) {
            return (Message$ContactMsgMeta) latestMsg;
        }
        return Message$ContactMsgMeta.getDefaultInstance();
    }

    public LatestMsgCase getLatestMsgCase() {
        return LatestMsgCase.forNumber(latestMsgCase);
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        long sendTime = this.latestSendTime;
        if (sendTime != 0L) {
            size = 0 + CodedOutputStream.computeInt64Size(1, sendTime);
        }
        int count = this.unreadCount;
        if (count != 0) {
            size += CodedOutputStream.computeInt32Size(2, count);
        }
        if (latestMsgCase == 3) {
            size += CodedOutputStream.computeMessageSize(3, (Message$ContactMsgMeta) latestMsg);
        }
        if (latestMsgCase == 4) {
            size += CodedOutputStream.computeMessageSize(4, (Message$GroupMsgMeta) latestMsg);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public long getLatestSendTime() {
        return latestSendTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$UnreadSessionMeta();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Message$UnreadSessionMeta.UnreadSessionMetaBuilder();
            case VISIT:
                {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Message$UnreadSessionMeta other = (Message$UnreadSessionMeta) arg1;
                    latestSendTime = visitor.visitLong(latestSendTime != 0L, latestSendTime, other.latestSendTime != 0L, other.latestSendTime);
                    unreadCount = visitor.visitInt(unreadCount != 0, unreadCount, other.unreadCount != 0, other.unreadCount);
                    switch (other.getLatestMsgCase()) {
                        case CONTACT_MSG:
                            this.latestMsg = visitor.visitOneofMessage(this.latestMsgCase == 3 ? true : done, this.latestMsg, other.latestMsg);
                            break;
                        case GROUP_MSG:
                            this.latestMsg = visitor.visitOneofMessage(this.latestMsgCase == 4 ? true : done, this.latestMsg, other.latestMsg);
                            break;
                        case LATESTMSG_NOT_SET:
                            visitor.visitOneofNotSet(this.latestMsgCase != 0 ? true : done);
                            break;
                        default:
                            break;
                    }
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        int otherCase = other.latestMsgCase;
                        if (otherCase != 0) {
                            this.latestMsgCase = otherCase;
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
                                    if (tag == 8) {
                                        latestSendTime = input.readInt64();
                                        continue;
                                    }
                                    if (tag == 16) {
                                        unreadCount = input.readInt32();
                                        continue;
                                    }
                                    if (tag == 26) {
                                        GeneratedMessageLite.Builder subBuilder;
                                        if (this.latestMsgCase == 3) {
                                            subBuilder = (Message$ContactMsgMeta.Builder) ((Message$ContactMsgMeta) this.latestMsg).toBuilder();
                                        } else {
                                            subBuilder = null;
                                        }
                                        this.latestMsg = input.readMessage(Message$ContactMsgMeta.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom((Message$ContactMsgMeta) this.latestMsg);
                                            this.latestMsg = subBuilder.buildPartial();
                                        }
                                        this.latestMsgCase = 3;
                                        continue;
                                    }
                                    if (tag == 34) {
                                        GeneratedMessageLite.Builder subBuilder;
                                        if (this.latestMsgCase == 4) {
                                            subBuilder = (Message$GroupMsgMeta.Builder) ((Message$GroupMsgMeta) this.latestMsg).toBuilder();
                                        } else {
                                            subBuilder = null;
                                        }
                                        this.latestMsg = input.readMessage(Message$GroupMsgMeta.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom((Message$GroupMsgMeta) this.latestMsg);
                                            this.latestMsg = subBuilder.buildPartial();
                                        }
                                        this.latestMsgCase = 4;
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
                    synchronized (Message$UnreadSessionMeta.class) {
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


    public enum LatestMsgCase
    implements Internal.EnumLite {
        CONTACT_MSG(3),
        GROUP_MSG(4),
        LATESTMSG_NOT_SET(0);

        public final int value;

        LatestMsgCase(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        @Deprecated
        public static Message$UnreadSessionMeta.LatestMsgCase valueOf(int value) {
            return forNumber(value);
        }

        public static Message$UnreadSessionMeta.LatestMsgCase forNumber(int value) {
            switch (value) {
                case 0: {
                    return LATESTMSG_NOT_SET;
                }
                case 3: {
                    return CONTACT_MSG;
                }
                case 4: {
                    return GROUP_MSG;
                }
            }
            return null;
        }

    }


    public static final class UnreadSessionMetaBuilder extends GeneratedMessageLite.Builder<Message$UnreadSessionMeta, Message$UnreadSessionMeta.UnreadSessionMetaBuilder> implements MessageLiteOrBuilder {

        public UnreadSessionMetaBuilder() {
            super(Message$UnreadSessionMeta.defaultInstanceForBuilder());
        }
    }
}

package com.renvozo.library.im.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.io.IOException;

/**
 * Pulls a contact's unread messages: up to count messages, from seq on, up to msgId.
 */
public final class Message$UnreadRelationReq extends GeneratedMessageLite<Message$UnreadRelationReq, Message$UnreadRelationReq.Builder> implements MessageLiteOrBuilder {
    public static final Message$UnreadRelationReq DEFAULT_INSTANCE = new Message$UnreadRelationReq();
    public static volatile Parser<Message$UnreadRelationReq> PARSER;
    public int sessionType_ = 0;
    public long contactId_ = 0L;
    public long groupId_ = 0L;
    public long seq_ = 0L;
    public long msgId_ = 0L;
    public int count_ = 0;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Message$UnreadRelationReq getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Message$UnreadRelationReq> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Message$UnreadRelationReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public int getSessionType() {
        return sessionType_;
    }

    public long getContactId() {
        return contactId_;
    }

    public long getGroupId() {
        return groupId_;
    }

    public long getSeq() {
        return seq_;
    }

    public long getMsgId() {
        return msgId_;
    }

    public int getCount() {
        return count_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (sessionType_ != 0) {
            output.writeEnum(1, sessionType_);
        }
        if (contactId_ != 0L) {
            output.writeInt64(2, contactId_);
        }
        if (groupId_ != 0L) {
            output.writeInt64(3, groupId_);
        }
        if (seq_ != 0L) {
            output.writeInt64(4, seq_);
        }
        if (msgId_ != 0L) {
            output.writeInt64(5, msgId_);
        }
        if (count_ != 0) {
            output.writeInt32(6, count_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (sessionType_ != 0) {
            size += CodedOutputStream.computeEnumSize(1, sessionType_);
        }
        if (contactId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(2, contactId_);
        }
        if (groupId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(3, groupId_);
        }
        if (seq_ != 0L) {
            size += CodedOutputStream.computeInt64Size(4, seq_);
        }
        if (msgId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(5, msgId_);
        }
        if (count_ != 0) {
            size += CodedOutputStream.computeInt32Size(6, count_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$UnreadRelationReq();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Message$UnreadRelationReq other = (Message$UnreadRelationReq) arg1;
                sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_, other.sessionType_ != 0, other.sessionType_);
                contactId_ = visitor.visitLong(contactId_ != 0L, contactId_, other.contactId_ != 0L, other.contactId_);
                groupId_ = visitor.visitLong(groupId_ != 0L, groupId_, other.groupId_ != 0L, other.groupId_);
                seq_ = visitor.visitLong(seq_ != 0L, seq_, other.seq_ != 0L, other.seq_);
                msgId_ = visitor.visitLong(msgId_ != 0L, msgId_, other.msgId_ != 0L, other.msgId_);
                count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                sessionType_ = input.readEnum();
                                break;
                            case 16:
                                contactId_ = input.readInt64();
                                break;
                            case 24:
                                groupId_ = input.readInt64();
                                break;
                            case 32:
                                seq_ = input.readInt64();
                                break;
                            case 40:
                                msgId_ = input.readInt64();
                                break;
                            case 48:
                                count_ = input.readInt32();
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
                    synchronized (Message$UnreadRelationReq.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<Message$UnreadRelationReq, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setSessionType(int value) {
            copyOnWrite();
            instance.sessionType_ = value;
            return this;
        }

        public Builder setContactId(long value) {
            copyOnWrite();
            instance.contactId_ = value;
            return this;
        }

        public Builder setGroupId(long value) {
            copyOnWrite();
            instance.groupId_ = value;
            return this;
        }

        public Builder setSeq(long value) {
            copyOnWrite();
            instance.seq_ = value;
            return this;
        }

        public Builder setMsgId(long value) {
            copyOnWrite();
            instance.msgId_ = value;
            return this;
        }

        public Builder setCount(int value) {
            copyOnWrite();
            instance.count_ = value;
            return this;
        }
    }
}

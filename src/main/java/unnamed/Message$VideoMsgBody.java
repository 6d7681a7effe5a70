/*
 * Field-less protobuf-lite message: serializing yields zero bytes, and parsing consumes the input
 * without keeping anything. The lite runtime reaches every operation through dynamicMethod:
 * instances, builders, visiting, stream merging, the default and a lazily created parser. The
 * static block freezes the shared default first, because the builders and the parser both start
 * from it.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.io.IOException;

/**
 * 消息体: 视频. This client reads none of its fields: they are skipped when parsed.
 */
public final class Message$VideoMsgBody extends GeneratedMessageLite<Message$VideoMsgBody, Message$VideoMsgBody.Builder> implements MessageLiteOrBuilder {
    /**
     * Shared immutable instance that every builder and the parser are based on. Changing it would
     * affect all of them.
     */
    public static final Message$VideoMsgBody DEFAULT_INSTANCE = new Message$VideoMsgBody();
    /**
     * Set once, on the first GET_PARSER call. The volatile keyword lets other threads see the
     * built parser without locking.
     */
    public static volatile Parser<Message$VideoMsgBody> PARSER;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Message$VideoMsgBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Message$VideoMsgBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
    }

    @Override
    public int getSerializedSize() {
        // -1 marks an uncomputed size. The fixed 0 is cached on the first call and returned
        // afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$VideoMsgBody();
            case IS_INITIALIZED:
                // Always counts as initialized, because the message has no required fields.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                // There is nothing to merge or compare, so this comes back unchanged.
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // At the end of the input readTag gives 0, and the loop ends.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Unknown fields are skipped whole. A false return, at an
                                // end-group tag, also ends parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Failures surface as unchecked exceptions holding this partly read instance.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The lock is taken only when no parser exists yet, and the inner null check
                // prevents a second one being built.
                if (PARSER == null) {
                    synchronized (Message$VideoMsgBody.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<Message$VideoMsgBody, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}

/*
 * Protobuf-lite message with two strings, text as field 1 and extra as field 2. Each is written
 * only when non-empty, so an empty string and an absent field look the same on the wire.
 * newBuilder starts from the frozen default and copies it before the first write. parseFrom fills
 * a fresh instance through the MERGE_FROM_STREAM branch, which requires valid UTF-8 and skips
 * unknown fields. getSerializedSize caches its count, which must equal exactly the bytes writeTo
 * emits.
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
 * 消息体: 文本 (text, and the sender's extra string).
 */
public final class Message$TextMsgBody extends GeneratedMessageLite<Message$TextMsgBody, Message$TextMsgBody.Builder> implements MessageLiteOrBuilder {
    public static final Message$TextMsgBody DEFAULT_INSTANCE = new Message$TextMsgBody();
    public static volatile Parser<Message$TextMsgBody> PARSER;
    /**
     * Empty by default. An empty value counts as unset when writing, sizing and merging alike.
     */
    public String text_ = "";
    public String extra_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Message$TextMsgBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Message$TextMsgBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Throws InvalidProtocolBufferException for malformed bytes or for a string field that is not
     * valid UTF-8.
     */
    public static Message$TextMsgBody parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public String getText() {
        return text_;
    }

    public String getExtra() {
        return extra_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in field-number order, and only non-empty ones, matching the count in
        // getSerializedSize.
        if (!text_.isEmpty()) {
            output.writeString(1, text_);
        }
        if (!extra_.isEmpty()) {
            output.writeString(2, extra_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!text_.isEmpty()) {
            // computeStringSize counts the tag, the length prefix and the UTF-8 bytes. For
            // example, text "hi" takes 1 + 1 + 2 = 4 bytes.
            size += CodedOutputStream.computeStringSize(1, text_);
        }
        if (!extra_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, extra_);
        }
        // The cached size is never recomputed, so it stays correct only while text_ and extra_
        // keep the values they had here.
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$TextMsgBody();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Message$TextMsgBody other = (Message$TextMsgBody) arg1;
                // Each field is passed with a flag that is true only when it is non-empty, so the
                // visitor treats an empty string as unset.
                text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                extra_ = visitor.visitString(!extra_.isEmpty(), extra_, !other.extra_.isEmpty(), other.extra_);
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
                            // Tag 10 is field 1 with wire type 2, the length-delimited type: (1 <<
                            // 3) | 2 = 10. Likewise tag 18 is field 2: (2 << 3) | 2 = 18.
                            case 10:
                                // If a field appears more than once in the input, the last
                                // occurrence wins.
                                text_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                extra_ = input.readStringRequireUtf8();
                                break;
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors are rethrown unchecked, carrying this partly filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked creation under the class lock, so at most one parser is ever
                // stored.
                if (PARSER == null) {
                    synchronized (Message$TextMsgBody.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<Message$TextMsgBody, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setText(String value) {
            // copyOnWrite gives the builder its own instance before the first change, so the
            // shared default and messages built earlier stay as they were.
            copyOnWrite();
            instance.text_ = value;
            return this;
        }

        public Builder setExtra(String value) {
            copyOnWrite();
            instance.extra_ = value;
            return this;
        }
    }
}

/*
 * Holds an image message body as four UTF-8 string fields, numbered 1 to 4, and converts it to and
 * from the protobuf wire format. Callers build an instance with newBuilder and the set methods, or
 * decode bytes with parseFrom. The protobuf-lite runtime serves both paths by calling
 * dynamicMethod for new instances, merging and the stream-reading loop. writeTo and
 * getSerializedSize follow the same rule, emitting or counting a field only when its string is
 * non-empty. The size is cached in memoizedSerializedSize on the first call.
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
 * 消息体: 图片 (name, url, size secret, and the sender's extra string).
 */
public final class Message$ImageMsgBody extends GeneratedMessageLite<Message$ImageMsgBody, Message$ImageMsgBody.Builder> implements MessageLiteOrBuilder {
    /**
     * Frozen instance with all four strings empty. newBuilder, the parser and getDefaultInstance
     * all start from it.
     */
    public static final Message$ImageMsgBody DEFAULT_INSTANCE = new Message$ImageMsgBody();
    /**
     * Created lazily in GET_PARSER under the class lock. It is volatile so that readers outside
     * the lock see a complete parser.
     */
    public static volatile Parser<Message$ImageMsgBody> PARSER;
    /**
     * Every field starts empty, and empty fields are never written. After a round trip, a field
     * set to an empty string therefore looks the same as one never set.
     */
    public String name_ = "";
    public String url_ = "";
    public String secret_ = "";
    public String extra_ = "";

    static {
        // Freezing it at class load means builders must copy it before making changes, rather than
        // editing it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Message$ImageMsgBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Message$ImageMsgBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        // A Builder taken from the frozen default copies it on its first set call, so the default
        // is never changed.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Message$ImageMsgBody parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Malformed input raises InvalidProtocolBufferException. That includes a string field that
        // is not valid UTF-8, because every field is read with readStringRequireUtf8.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public String getName() {
        return name_;
    }

    public String getUrl() {
        return url_;
    }

    public String getSecret() {
        return secret_;
    }

    public String getExtra() {
        return extra_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // A null field would fail at isEmpty here and in getSerializedSize, so every field must
        // hold a string. Fields are written in number order, and the non-empty tests must match
        // those in getSerializedSize so the counted size equals the bytes written.
        if (!name_.isEmpty()) {
            output.writeString(1, name_);
        }
        if (!url_.isEmpty()) {
            output.writeString(2, url_);
        }
        if (!secret_.isEmpty()) {
            output.writeString(3, secret_);
        }
        if (!extra_.isEmpty()) {
            output.writeString(4, extra_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed. Any other value is the size stored by an earlier call.
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!name_.isEmpty()) {
            // computeStringSize counts the tag, the length varint and the UTF-8 bytes. For
            // example, name_ "a.png" costs 1 tag byte + 1 length byte + 5 = 7 bytes.
            size += CodedOutputStream.computeStringSize(1, name_);
        }
        if (!url_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, url_);
        }
        if (!secret_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, secret_);
        }
        if (!extra_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, extra_);
        }
        // Stored only after all four fields are counted, so the cache never holds a partial sum.
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Message$ImageMsgBody();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Message$ImageMsgBody other = (Message$ImageMsgBody) arg1;
                // Each call passes a non-empty flag and a value for both this and other. A merging
                // visitor keeps other's value when it is non-empty, and otherwise this one.
                name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                url_ = visitor.visitString(!url_.isEmpty(), url_, !other.url_.isEmpty(), other.url_);
                secret_ = visitor.visitString(!secret_.isEmpty(), secret_, !other.secret_.isEmpty(), other.secret_);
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
                            // A tag is the field number shifted left 3, ORed with wire type 2
                            // (length-delimited). Field 1 gives 8|2 = 10, and fields 2, 3 and 4
                            // give 18, 26 and 34.
                            case 10:
                                // If a field number appears twice, the later read overwrites the
                                // earlier one, so the last occurrence wins.
                                name_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                url_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                secret_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                extra_ = input.readStringRequireUtf8();
                                break;
                            default:
                                // Tags for any other field number or wire type are read past and
                                // discarded, not kept. skipField returns false on an end-group
                                // tag, which ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod cannot throw checked exceptions, so the error is wrapped,
                    // carrying this instance with the fields read so far.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                // The parsed values are the fields stored into this instance above, not the
                // default object returned here.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Message$ImageMsgBody.class) {
                        // The repeated null test inside the lock ensures only one parser is ever
                        // stored.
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

    public static final class Builder extends GeneratedMessageLite.Builder<Message$ImageMsgBody, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setName(String value) {
            // copyOnWrite runs before each assignment, so a Builder that started from
            // DEFAULT_INSTANCE never writes into the shared instance.
            copyOnWrite();
            instance.name_ = value;
            return this;
        }

        /**
         * The value is stored as given, with no check here. A null would make writeTo and
         * getSerializedSize fail later.
         */
        public Builder setUrl(String value) {
            copyOnWrite();
            instance.url_ = value;
            return this;
        }

        public Builder setSecret(String value) {
            copyOnWrite();
            instance.secret_ = value;
            return this;
        }

        public Builder setExtra(String value) {
            copyOnWrite();
            instance.extra_ = value;
            return this;
        }
    }
}
